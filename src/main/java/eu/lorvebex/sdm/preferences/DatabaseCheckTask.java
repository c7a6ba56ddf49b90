/*
 * Updates the clutter database from settings.clutterDbFile, then, if settings.D is not null,
 * passes the boolean result to ShowDatabaseCheckResult on the UI thread through runOnUiThread.
 */
package eu.lorvebex.sdm.preferences;

import eu.lorvebex.sdm.tools.clutter.ClutterDatabase;

final class DatabaseCheckTask implements Runnable {
    final GlobalPreferencesFragment settings;

    DatabaseCheckTask(GlobalPreferencesFragment settings) {
        this.settings = settings;
    }

    public final void run() {
        boolean success = ClutterDatabase.getInstance(this.settings.dataSettings).updateFromFile(this.settings.clutterDbFile);
        if (this.settings.D != null) {
            this.settings.D.runOnUiThread(new ShowDatabaseCheckResult(this, success));
        }
    }
}
