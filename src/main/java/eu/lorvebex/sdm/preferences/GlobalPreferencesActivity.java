package eu.lorvebex.sdm.preferences;

import eu.lorvebex.sdm.SimpleContentActivity;

/**
 * Hosts the settings (GlobalPreferencesFragment); opened from the main screen's menu.
 */
public class GlobalPreferencesActivity extends SimpleContentActivity {

    @Override
    public final String getContentTag() {
        return GlobalPreferencesFragment.class.getName();
    }
}
