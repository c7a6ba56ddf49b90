package eu.lorvebex.sdm.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import eu.lorvebex.sdm.preview.BitmapListener;

/**
 * A simple {@link BitmapListener} implementation implementing the Delegate pattern.
 */
public final class ImageLoadCallback implements BitmapListener {

    /**
     * A reference to the owning {@link ThumbnailHost} instance. Also serves as a cache generation
     * reference.
     */
    private final ThumbnailHost host;

    /**
     * The generation of the host when this callback was created.
     */
    private final int generation;

    /**
     * The {@link ImageView} to work with.
     */
    final ImageView imageView;

    /**
     * The view hidden once the bitmap is shown.
     */
    final View container;

    /**
     * Creates a new {@link ImageLoadCallback} instance.
     *
     * @param host      The owning {@link ThumbnailHost} instance.
     * @param imageView A reference to the {@link ImageView} instance of this query.
     * @param container The view hidden once the bitmap is shown.
     */
    public ImageLoadCallback(final ThumbnailHost host, final ImageView imageView, final View container) {
        super();
        this.host = host;
        // The host's position is captured now. If the host is bound to another row before the bitmap
        // arrives, the result is thrown away.
        this.generation = host.position;
        this.imageView = imageView;
        this.container = container;
    }

    @Override
    @SuppressWarnings("ConstantConditions")
    public final void onBitmapLoaded(final Bitmap bitmap) {
        // A changed generation means this image view may now show another item, so the stale
        // bitmap is dropped instead of shown.
        if (host.position == generation) {
            // View changes are posted to the host's handler rather than made on the thread that
            // delivered the bitmap.
            host.handler.post(new SetBitmapRunnable(this, bitmap));
        }
    }
}
