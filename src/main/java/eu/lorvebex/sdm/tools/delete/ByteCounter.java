/*
 * Sums byte counts, using -1 to mean nothing counted yet. A first add(5) gives 5 rather than 4,
 * and a later add(3) gives 8.
 */
package eu.lorvebex.sdm.tools.delete;

public class ByteCounter {
    public void add(long byteDelta) {
        if (bytes == -1l && byteDelta >= 0l) {
            bytes = byteDelta;
        } else {
            bytes += byteDelta;
        }
    }

    public long bytes = -1l;
}
