/*
 * Drives ActionProgressBar directly inside a Robolectric activity. A queued status hides the inner
 * progress bar, a determinate progress state shows it with the value that was set, and the action
 * button calls the cancel listener, turns invisible, and reappears after reset.
 */
package eu.lorvebex.sdm.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import eu.lorvebex.sdm.WorkerProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ActionProgressBarTest {
    @Test
    public void showsTheWorkerStateAndCancelsOnce() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActionProgressBar bar = new ActionProgressBar(activity, null);
        // Finds the ProgressBar by position, as the third child of the bar's first child. A change
        // to ActionProgressBar's layout breaks this lookup.
        ProgressBar progress = (ProgressBar) ((ViewGroup) bar.getChildAt(0)).getChildAt(2);
        WorkerProgress status = new WorkerProgress();
        status.title = "In queue";
        bar.setStatus(status);
        assertEquals(View.GONE, progress.getVisibility());

        // The assertions below expect state 2 to give a visible, determinate bar.
        bar.setProgressState(2);
        // The fragment sets the progress before the max; the progress must survive that.
        bar.setProgress(150);
        bar.setMax(300);
        assertEquals(View.VISIBLE, progress.getVisibility());
        assertFalse(progress.isIndeterminate());
        assertEquals(150, progress.getProgress());

        assertEquals(View.GONE, bar.actionButton.getVisibility());
        CountDownLatch cancelled = new CountDownLatch(1);
        bar.setCancelButtonListener(cancelled::countDown);
        bar.actionButton.performClick();
        // The latch waits up to five seconds, so the listener does not have to be called on the
        // clicking thread.
        assertTrue(cancelled.await(5, TimeUnit.SECONDS));
        // INVISIBLE rather than GONE keeps the button's space while a cancel is in progress.
        assertEquals(View.INVISIBLE, bar.actionButton.getVisibility());
        bar.reset();
        assertEquals(View.VISIBLE, bar.actionButton.getVisibility());
    }
}
