/*
 * Receives each parsed entry while HybridReader reads shell output.
 */
package eu.lorvebex.sdm.tools.delete;

public interface ResultListener {
    void onEntry(FileEntry fileEntry);
}
