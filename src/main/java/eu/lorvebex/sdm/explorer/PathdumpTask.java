/*
 * Writes a recursive long listing of each selected entry into its own file on external storage. It
 * queues one busybox find command per entry on a single shell, run as root if the device is
 * rooted. After the commands end, the shell is closed, and the title and a toast report done or
 * failed.
 */
package eu.lorvebex.sdm.explorer;

import android.os.Environment;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.tools.shell.ShellUtils;
import eu.lorvebex.sdm.tools.shell.exec.Shell;
import eu.lorvebex.sdm.tools.shell.exec.ShellOptions;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

final class PathdumpTask extends BaseTask {
    final ExplorerFragment explorer;
    private List items;
    private boolean failed;

    public PathdumpTask(ExplorerFragment explorerFragment, List list) {
        explorer = explorerFragment;
        items = list;
    }

    @Override
    public final void execute() {
        context.setTitle("Pathdumping");
        ShellOptions shellOptions = new ShellOptions();
        shellOptions.setRoot(explorer.settings.getRootStatus().isRooted());
        // Each command refers to $BUSYBOX, so the variable must be set before the shell is built.
        shellOptions.addVariable("BUSYBOX", explorer.settings.getSecondaryPath());
        Shell shell = shellOptions.build();

        try {
            shell.open();
            Iterator i = items.iterator();
            do {
                if (!i.hasNext())
                    break;
                FileEntry fileEntry = (FileEntry) i.next();
                context.setMessage(fileEntry.file.getAbsolutePath());
                String s = ShellUtils.escape(fileEntry.file.getAbsolutePath());
                // Dump file names flatten the absolute path: /data/app becomes _data_app.pathdump
                // under the external storage root, and spaces turn into hyphens.
                String s1 = (new StringBuilder()).append(Environment.getExternalStorageDirectory().getAbsolutePath()).append("/").toString();
                // Recursive listing of the item, written to a dump file on external storage
                String target = ShellUtils.escape(s1 + fileEntry.file.getAbsolutePath().replace("/", "_").replace(' ', '-') + ".pathdump");
                shell.addCommand(new String[] {(new StringBuilder()).append("$BUSYBOX find ").append(s).append(" -exec ls -lahd {} + > ").append(target).toString()}, 0, new PathdumpCallback(this));
            } while (true);
            // Blocks until the queued commands end. An IOException from open or here marks the
            // task failed, and close still runs in finally.
            shell.waitFor();
        }
        catch (IOException ioexception) {
            ioexception.printStackTrace();
            failed = true;
        }
        finally {
            shell.close();
        }
        context.setTitle(failed ? "Pathdump failed" : "Pathdump done");
        context.finish();
    }

    @Override
    public final void onFinished() {
        Toast.makeText(explorer.mainActivity, failed ? R.string.error : R.string.done, Toast.LENGTH_SHORT).show();
    }
}
