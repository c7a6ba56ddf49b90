package eu.lorvebex.sdm.tools.explorer.worker;

import java.util.List;

/**
 * Result of one command block of an interactive Shell: its exit code (Shell.SHELL_DIED when the
 * shell ended before the block did), then its stdout and stderr lines.
 */
public interface ExplorerWorkerCallback {
    void onOutput(int exitCode, List output, List errors);
}
