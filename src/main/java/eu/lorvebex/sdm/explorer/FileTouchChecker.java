/*
 * Creates an empty file at a given path and reports whether this worked, choosing the method by
 * the access level of the parent directory. For ROOT or NORMAL access it runs a touch command
 * through a shell built with ShellBuilder. For PROVIDER access it creates the file through the
 * volume mapper's document file. Any other level returns false without trying.
 */
package eu.lorvebex.sdm.explorer;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.delete.AccessLevel;
import eu.lorvebex.sdm.tools.delete.FileOpsHelper;
import eu.lorvebex.sdm.tools.shell.ShellUtils;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;
import eu.lorvebex.sdm.tools.storage.StorageVolume;

import java.io.File;
import java.io.IOException;

public final class FileTouchChecker {
    private SDMContext appContext;

    public FileTouchChecker(SDMContext appContext) {
        this.appContext = appContext;
    }

    public final boolean createFile(File f) {
        boolean canCreate = false;
        AccessLevel accessLevel = FileOpsHelper.getAccessLevel(this.appContext, f.getParentFile());
        if (accessLevel == AccessLevel.ROOT || accessLevel == AccessLevel.NORMAL) {
            // Root is only used when the parent directory is not writable for the app itself
            boolean root = this.appContext.getRootStatus().isRooted() &&
                    (f.getParentFile() == null ||
                    !f.getParentFile().canWrite() ||
                    !f.getParentFile().canExecute());
            ShellBuilder shellBuilder = new ShellBuilder();
            shellBuilder.setRoot(root);
            // The binary at getSecondaryPath is exposed to the command as $BUSYBOX, and the target
            // path goes through ShellUtils.escape.
            shellBuilder.addVariable("BUSYBOX", this.appContext.getSecondaryPath());
            shellBuilder.addCommand("$BUSYBOX touch " + ShellUtils.escape(f.getAbsolutePath()));
            StorageVolume mountPoint = FileOpsHelper.findMountPoint(this.appContext, f.getAbsolutePath());
            // The remount step runs only when a mount point is found whose options contain "ro";
            // its command list goes to ShellUtils.remountReadWrite together with that mount point.
            if (!(mountPoint == null || !mountPoint.options.contains("ro"))) {
                ShellUtils.remountReadWrite(shellBuilder.getCommands(), mountPoint);
            }
            StaticShell sh = shellBuilder.build();
            try {
                // An IOException is only printed, and success is then judged only by the
                // executor's exit code, where 0 means the file was created.
                sh.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            canCreate = sh.executor.exitCode == 0;
        } else if (accessLevel == AccessLevel.PROVIDER) {
            try {
                // Any exception on the provider path, including one from a null document file,
                // leaves the result false.
                canCreate = this.appContext.getVolumeMapper().getDocumentFile(f.getParentFile()).createFile("", f.getName()) != null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return canCreate;
    }
}
