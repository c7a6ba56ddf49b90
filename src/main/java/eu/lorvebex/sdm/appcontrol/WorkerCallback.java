package eu.lorvebex.sdm.appcontrol;

/**
 * Receives the progress messages of a running export.
 */
interface WorkerCallback {
    void onMessage(String message);
}
