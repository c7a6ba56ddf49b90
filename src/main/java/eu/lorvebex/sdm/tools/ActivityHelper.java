/*
 * Applies the app's "main.enforceEN" preference to one activity's resources before its views are
 * built.
 */
package eu.lorvebex.sdm.tools;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

import eu.lorvebex.sdm.SDMContext;

import java.util.Locale;

public final class ActivityHelper {
    /**
     * Call before setContentView: with "main.enforceEN" set, the activity's resources use English.
     */
    public static void setup(Activity activity) {
        if (SDMContext.getInstance(activity).getPreferences().getBoolean("main.enforceEN", false)) {
            Resources res = activity.getResources();
            // A copy of the current configuration gets only the new locale, so the live
            // configuration object is never edited in place.
            Configuration config = new Configuration(res.getConfiguration());
            config.setLocale(Locale.ENGLISH);
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
