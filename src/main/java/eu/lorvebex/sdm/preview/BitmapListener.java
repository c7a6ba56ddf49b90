package eu.lorvebex.sdm.preview;

import android.graphics.Bitmap;

/**
 * Receives the preview of a request once a loader has made it, on the loader's thread.
 */
public interface BitmapListener {
    void onBitmapLoaded(Bitmap bitmap);
}
