package eu.lorvebex.sdm.tools.shell;

/**
 * Gets each line a shell prints, on the reading thread. Readers call onLine; a listener may
 * implement it under either name. Once the stream has ended, readers call onEnd.
 */
public interface OutputListener {
    default void onLine(String line) {
        onOutput(line);
    }

    default void onOutput(String line) {
    }

    default void onEnd() {
    }
}
