package eu.lorvebex.sdm;

import android.os.Looper;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangelogTest {
    public static class ChangelogActivity extends SimpleContentActivity {
        @Override
        public String getContentTag() {
            return ChangelogFragment.class.getName();
        }
    }

    @Test
    public void showsTheChangelogAssetInTheContentFrame() throws Exception {
        ChangelogActivity activity = Robolectric.buildActivity(ChangelogActivity.class).setup().get();
        ChangelogFragment fragment = (ChangelogFragment) activity.b_3.a(ChangelogFragment.class.getName());
        // The asset is read on the AsyncTask pool; the list is filled on the main thread.
        for (int i = 0; i < 100 && fragment.lines == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ListView list = fragment.b;
        assertTrue(list.getAdapter().getCount() > 0);
        assertTrue(((String) list.getAdapter().getItem(0)).trim().length() > 0);
    }
}
