package eu.lorvebex.sdm.tools.shell;

/**
 * Thrown when a blocking shell is started from the main thread (debug tiers only).
 */
public final class ShellException extends RuntimeException {
    public ShellException(String message) {
        super(message);
    }
}
