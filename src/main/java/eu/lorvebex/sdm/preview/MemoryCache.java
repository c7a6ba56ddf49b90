package eu.lorvebex.sdm.preview;

import android.graphics.Bitmap;

/**
 * Bitmap LRU of PreviewCache; its size is counted in bitmap bytes.
 */
final class MemoryCache extends android.support.v4.d.f<String, Bitmap> {
    MemoryCache(PreviewCache cache, int maxBytes) {
        super(maxBytes);
    }

    @Override
    protected final int sizeOf(String key, Bitmap bitmap) {
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
