/*
 * Receives one finished shell task's exit code and the bytes it measured.
 */
package eu.lorvebex.sdm.tools.delete;

public interface DeleteCallback {

    void onFinished(int exitcode, long bytes);

}
