/*
 * Checks that ImageLoadCallback, created for a ThumbnailHost at some position, shows a bitmap
 * delivered from a background thread only while the host still holds that position. The test idles
 * the main looper before each check, so work that the callback posts there has been applied.
 */
package eu.lorvebex.sdm.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImageLoadCallbackTest {
    @Test
    public void aBitmapForARecycledRowIsDropped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ThumbnailHost holder = new ThumbnailHost(new View(activity));
        ImageView image = new ImageView(activity);
        ProgressBar progress = new ProgressBar(activity);
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);

        holder.position = 3;
        // Both callbacks share one holder and the same views. The position changes from 3 to 5
        // after stale is made, as when a row is reused for other data, so stale's delivery must be
        // ignored.
        ImageLoadCallback stale = new ImageLoadCallback(holder, image, progress);
        holder.position = 5;
        ImageLoadCallback current = new ImageLoadCallback(holder, image, progress);

        // Loaders deliver on their own threads.
        Thread loader = new Thread(() -> stale.onBitmapLoaded(bitmap));
        loader.start();
        loader.join();
        shadowOf(Looper.getMainLooper()).idle();
        // A null drawable shows that the stale delivery left the view untouched.
        assertNull(image.getDrawable());

        loader = new Thread(() -> current.onBitmapLoaded(bitmap));
        loader.start();
        loader.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());
        // Once the current bitmap is shown, the progress bar is expected to be gone.
        assertEquals(View.GONE, progress.getVisibility());
    }
}
