/*
 * Runs on the UI thread after SecondDatabaseCheckTask. It shows a short toast with the success or
 * failure text followed by the hidden-cache database file name. On success it also refreshes the
 * enabled state of the advanced.update.database preference.
 */
package eu.lorvebex.sdm.preferences;

import android.preference.Preference;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

final class ShowSecondDatabaseCheckResult implements Runnable {
    final SecondDatabaseCheckTask check;
    final boolean success;

    ShowSecondDatabaseCheckResult(SecondDatabaseCheckTask check, boolean success) {
        this.check = check;
        this.success = success;
    }

    public final void run() {
        if (this.success) {
            Toast.makeText(this.check.settings.D, this.check.settings.c(R.string.success) + ": " + this.check.settings.hcDbFile.getName(), Toast.LENGTH_SHORT).show();
            Preference updatePreference = this.check.settings.a("advanced.update.database");
            // Enabled while either database file exists; for example, an existing clutter file
            // keeps it enabled even if the hidden-cache file is gone.
            boolean enabled = (this.check.settings.clutterDbFile.exists()) || (this.check.settings.hcDbFile.exists()) ? true : false;
            updatePreference.setEnabled(enabled);
        } else {
            Toast.makeText(this.check.settings.D, this.check.settings.c(R.string.unsuccessfull) + ": " + this.check.settings.hcDbFile.getName(), Toast.LENGTH_SHORT).show();
        }
    }
}
