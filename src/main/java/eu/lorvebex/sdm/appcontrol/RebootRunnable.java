/*
 * Reboots the device from a background thread. It first runs "reboot" in a shell built with root
 * when the device is rooted. If that exits with 127, it retries by running "reboot -f" through the
 * binary at the secondary path.
 */
package eu.lorvebex.sdm.appcontrol;

import java.io.IOException;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;

final class RebootRunnable implements Runnable {
    final RebootConfirmListener rebootListener;

    RebootRunnable(RebootConfirmListener rebootListener) {
        this.rebootListener = rebootListener;
    }

    @Override
    public final void run() {
        SDMContext context = rebootListener.freezeTask.fragment.settings;
        ShellBuilder shellBuilder = new ShellBuilder();
        shellBuilder.setRoot(context.getRootStatus().isRooted());
        shellBuilder.addCommand("reboot");
        StaticShell rebootShell = shellBuilder.build();

        try {
            // An IOException is only printed, and the exit code is still read below.
            rebootShell.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 127: command not found, fall back to busybox
        if (rebootShell.executor.exitCode == 127) {
            // The same builder is reused for the retry, with its earlier command removed.
            shellBuilder.clearCommands();
            shellBuilder.addVariable("BUSYBOX", context.getSecondaryPath());
            shellBuilder.addCommand("$BUSYBOX reboot -f");
            StaticShell rebootShell2 = shellBuilder.build();
            try {
                rebootShell2.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
