/*
 * Key listener on the owner's listView that looks up the selected item and, when that item is a
 * Preference, the selected view. It always returns false, so every key event goes on to normal
 * handling.
 */
package eu.lorvebex.sdm.ui;

import android.preference.Preference;
import android.view.KeyEvent;
import android.view.View;

final class ListKeyListener implements View.OnKeyListener {
    final AbstractPreferenceFragment owner;

    ListKeyListener(AbstractPreferenceFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        Object selectedItem = this.owner.listView.getSelectedItem();
        if (selectedItem instanceof Preference) {
            this.owner.listView.getSelectedView();
        }
        return false;
    }
}
