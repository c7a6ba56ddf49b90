package eu.lorvebex.sdm.preview;

/**
 * One preview wanted by one caller: the cache key, the edge length in pixels, who to tell, and
 * whether the result may be kept on disk.
 */
public abstract class PreviewRequest {
    public final String key;
    public int size;
    public BitmapListener listener;
    public boolean diskCache = false;

    PreviewRequest(String key) {
        this.key = key;
    }

    /**
     * The listener stands for the caller: the same listener asking twice for a pending key is
     * dropped by the loader.
     */
    public final Object getCallerTag() {
        return this.listener;
    }
}
