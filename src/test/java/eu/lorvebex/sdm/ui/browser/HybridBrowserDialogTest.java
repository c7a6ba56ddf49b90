package eu.lorvebex.sdm.ui.browser;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.a.x;
import android.support.v7.a.f;
import android.widget.Button;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.delete.FileEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HybridBrowserDialogTest {
    public static class Picker extends x implements PathPickerCallback {
        final List<String> picked = new ArrayList<>();
        String requestCode;

        @Override
        public void onPathsPicked(List<FileEntry> paths, String requestCode) {
            for (FileEntry entry : paths) picked.add(entry.file.getName());
            this.requestCode = requestCode;
        }
    }

    private static void awaitListing(HybridBrowserDialog dialog) throws InterruptedException {
        for (int i = 0; i < 200 && (dialog.browserAdapter == null || dialog.browserAdapter.getCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void longPressSelectsSiblingsSharingAPrefixAndDoneHandsThemBack() throws Exception {
        File base = new File(Environment.getExternalStorageDirectory(), "picker");
        assertTrue(new File(base, "Down").mkdirs());
        assertTrue(new File(base, "Download/sub").mkdirs());
        f activity = Robolectric.buildActivity(f.class).setup().get();
        Picker picker = new Picker();
        activity.b_3.a().a(picker, "picker").c();
        shadowOf(Looper.getMainLooper()).idle();

        HybridBrowserDialog dialog = HybridBrowserDialog.newInstance(picker, base, new ArrayList<>(), "paths");
        dialog.a(activity.b_3, "browser");
        shadowOf(Looper.getMainLooper()).idle();
        awaitListing(dialog);
        assertEquals(base, dialog.browserBar.getCurrentDirectory());
        assertEquals("Down", dialog.browserAdapter.getEntry(0).file.getName());
        assertEquals("Download", dialog.browserAdapter.getEntry(1).file.getName());

        dialog.browserList.getOnItemLongClickListener().onItemLongClick(dialog.browserList, null, 1, 0);
        dialog.browserList.getOnItemLongClickListener().onItemLongClick(dialog.browserList, null, 0, 0);
        assertEquals(2, dialog.selectionAdapter.getCount());

        ((Button) dialog.f.findViewById(R.id.bt_done)).performClick();
        assertEquals(List.of("Download", "Down"), picker.picked);
        assertEquals("paths", picker.requestCode);
    }
}
