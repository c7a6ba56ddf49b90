/*
 * Callbacks for the app-rate object that SDMMainActivity passes in. a() counts dismissals in the
 * activity's preferences; from the second dismissal on, it also sets the object's "clicked" flag
 * and calls its b(). b() shows a thanks toast.
 */
package eu.lorvebex.sdm;

import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import fr.a.a.a;
import fr.a.a.f;

final class AppRateListener implements f {
    final SDMMainActivity activity;
    final a dialog;

    AppRateListener(SDMMainActivity SDMMainActivity, a appRate) {
        this.activity = SDMMainActivity;
        this.dialog = appRate;
    }

    @Override
    public final void a() {
        // For example, a stored count of 0 becomes 1 and nothing else happens; a count of 1
        // becomes 2, which marks the dialog as clicked. apply() saves the new count
        // asynchronously.
        int dismisses = 1 + this.activity.preferences.getInt("apprate.dismissed.counter", 0);
        this.activity.preferences.edit().putInt("apprate.dismissed.counter", dismisses).apply();
        if (dismisses > 1) {
            a appRate = this.dialog;
            appRate.g_3.putBoolean("clicked", true);
            appRate.b();
        }
    }

    @Override
    public final void b() {
        Toast.makeText(this.activity, R.string.thanks, Toast.LENGTH_SHORT).show();
    }
}
