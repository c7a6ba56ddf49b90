package eu.lorvebex.sdm.dialogs;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.a.f;
import android.widget.CheckBox;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CheckboxDialogFragmentTest {
    private final List<String> calls = new ArrayList<>();

    private AlertDialog show(f activity, String key) {
        CheckboxDialogFragment dialog = CheckboxDialogFragment.createInstance("Confirm", "Delete all?", "Don't show again", key);
        dialog.okListener = (DialogResultListener) () -> calls.add("ok");
        dialog.cancelListener = (DialogListener) () -> calls.add("cancel");
        dialog.showDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) dialog.f;
    }

    @Test
    public void okStoresTickedDontShowAgainBeforeCallingBack() {
        f activity = Robolectric.buildActivity(f.class).setup().get();
        SharedPreferences prefs = SDMContext.getInstance(activity).getPreferences();
        AlertDialog alert = show(activity, "test.confirmation.ok");
        ((CheckBox) alert.findViewById(R.id.cb_dontshowagain)).setChecked(true);
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("test.confirmation.ok", false));
        assertEquals(List.of("ok"), calls);
        assertFalse(alert.isShowing());
    }

    @Test
    public void cancelStoresNothing() {
        f activity = Robolectric.buildActivity(f.class).setup().get();
        SharedPreferences prefs = SDMContext.getInstance(activity).getPreferences();
        AlertDialog alert = show(activity, "test.confirmation.cancel");
        ((CheckBox) alert.findViewById(R.id.cb_dontshowagain)).setChecked(true);
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("test.confirmation.cancel"));
        assertEquals(List.of("cancel"), calls);
    }
}
