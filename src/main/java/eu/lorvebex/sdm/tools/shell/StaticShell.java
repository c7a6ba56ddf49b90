/*
 * Wraps a StaticExecutor and runs it from the caller's thread, blocking either without limit when
 * timeout is zero or for at most timeout milliseconds. isRunning reads the executor's volatile
 * flag, so another thread can poll it while execute blocks.
 */
package eu.lorvebex.sdm.tools.shell;

import android.os.Looper;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.shell.ShellException;

import java.io.IOException;

public final class StaticShell {
    public final StaticExecutor executor;
    private final long timeout;

    public StaticShell(ShellConfig shellConfig) {
        this.executor = new StaticExecutor(shellConfig);
        this.timeout = shellConfig.timeout;
    }

    public final void execute() throws IOException {
        try {
            // When SDMContext.isTierOne holds, a call from the Android main looper thread is
            // refused before the executor starts, because execute blocks.
            if (SDMContext.isTierOne()
                    && Looper.myLooper() != null
                    && Looper.myLooper() == Looper.getMainLooper()) {
                String msg = "Application attempted to execute a blocking StaticShell from the MainThread";
                Logger.error("SDM:StaticShell", msg);
                throw new ShellException(msg);
            }
            // A Thread can be started only once, so a second execute on the same StaticShell
            // throws IllegalThreadStateException.
            this.executor.start();
            if (this.timeout == 0) {
                this.executor.join();
                return;
            }
            Logger.debug("SDM:StaticShell", "timeout is " + this.timeout);
            // After the wait the executor is destroyed whether or not it finished; destroyExecutor
            // does nothing once running is false.
            this.executor.join(this.timeout);
            this.executor.destroyExecutor();
        } catch (InterruptedException interruptedException) {
            this.executor.destroyExecutor();
            this.executor.interrupt();
            // Restores the interrupt flag so the caller can still see the interruption.
            Thread.currentThread().interrupt();
        } finally {
            // 127 is set by the executor when the shell pipe broke
            if (this.executor.exitCode == 127)
                throw new IOException();
        }
    }

    public final boolean isRunning() {
        return this.executor != null && this.executor.running;
    }
}
