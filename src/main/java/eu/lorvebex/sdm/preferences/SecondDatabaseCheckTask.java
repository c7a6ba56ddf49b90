/*
 * Updates the hidden-cache database from settings.hcDbFile, then, if settings.D is not null,
 * passes the boolean result to ShowSecondDatabaseCheckResult on the UI thread through
 * runOnUiThread.
 */
package eu.lorvebex.sdm.preferences;

import eu.lorvebex.sdm.tools.hiddencache.HiddenCacheDatabase;

final class SecondDatabaseCheckTask implements Runnable {
    final GlobalPreferencesFragment settings;

    SecondDatabaseCheckTask(GlobalPreferencesFragment settings) {
        this.settings = settings;
    }

    public final void run() {
        boolean success = HiddenCacheDatabase.getInstance(this.settings.dataSettings).updateFrom(this.settings.hcDbFile);
        if (this.settings.D != null) {
            settings.D.runOnUiThread(new ShowSecondDatabaseCheckResult(this, success));
        }
    }
}
