package eu.lorvebex.sdm.corpsefinder;

/**
 * Receives a scanner's progress and status.
 */
public interface ScanListener {
    void onProgress(int done, int all);

    void onStatus(String status);
}
