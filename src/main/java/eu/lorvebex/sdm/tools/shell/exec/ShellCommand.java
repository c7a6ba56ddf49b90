package eu.lorvebex.sdm.tools.shell.exec;

import eu.lorvebex.sdm.tools.explorer.worker.ExplorerWorkerCallback;

/**
 * Lines run one after another in the shell; the callback gets the last one's exit code. The code
 * only tags the block in debug logs.
 */
public final class ShellCommand {
    final String[] commands;
    final int code;
    final ExplorerWorkerCallback callback;

    public ShellCommand(String[] commands, int code, ExplorerWorkerCallback callback) {
        this.commands = commands;
        this.code = code;
        this.callback = callback;
    }
}
