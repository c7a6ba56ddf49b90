/*
 * Callbacks through which AbstractWorker pushes title, message, state, progress, start and reset.
 */
package eu.lorvebex.sdm;

public interface ProgressListener {
    void onProgress(int current, int max);

    void onTitleChanged(String title);

    void onStateChanged(int state);

    void onMessageChanged(String message);

    void onReset();

    void onStart();
}
