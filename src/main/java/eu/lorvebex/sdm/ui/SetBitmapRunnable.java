package eu.lorvebex.sdm.ui;

import android.graphics.Bitmap;
import android.view.View;

/**
 * Shows the loaded bitmap and hides the owner's container view.
 */
final class SetBitmapRunnable implements Runnable {

    /**
     * The owner of this instance.
     */
    final ImageLoadCallback owner;
    /**
     * The new {@link Bitmap} instance.
     */
    final Bitmap bitmap;

    /**
     * Creates a new {@link SetBitmapRunnable} instance.
     *
     * @param owner  The owner of this instance.
     * @param bitmap The new {@link Bitmap} instance.
     */
    SetBitmapRunnable(final ImageLoadCallback owner, final Bitmap bitmap) {
        super();
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // The image is set before the container is hidden and the image view shown, so the view
        // never appears without its bitmap.
        owner.imageView.setImageBitmap(bitmap);
        owner.container.setVisibility(View.GONE);
        owner.imageView.setVisibility(View.VISIBLE);
    }
}
