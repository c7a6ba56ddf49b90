package eu.lorvebex.sdm.ui;

import android.os.Handler;
import android.view.View;

/**
 * Base of the row view holders that receive preview bitmaps. The adapter sets position on every
 * bind; ImageLoadCallback drops a bitmap when the holder has been bound to another position since,
 * and posts the rest to handler, which runs on the main thread.
 */
public class ThumbnailHost {
    public int position;
    public final Handler handler;

    public ThumbnailHost(View view) {
        this.handler = new Handler(view.getContext().getMainLooper());
    }
}
