/*
 * Confirms the pick. It toasts the absolute path of browserBar's current directory, passes that
 * directory and the requestCode from r_2 to the PreferenceFragmentCallback held in s, and then
 * cancels f. The result is the directory being viewed, not a tapped list entry.
 */
package eu.lorvebex.sdm.ui.browser;

import android.view.View;
import android.widget.Toast;

final class SimpleSaveClickListener implements View.OnClickListener {
    final SimpleHybridBrowserDialog owner;

    SimpleSaveClickListener(SimpleHybridBrowserDialog fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View v) {
        Toast.makeText(this.owner.D, this.owner.browserBar.getCurrentDirectory().getAbsolutePath(), Toast.LENGTH_LONG).show();
        ((PreferenceFragmentCallback) owner.s).onPathSelected(owner.browserBar.getCurrentDirectory(), owner.r_2.getString("requestCode"));
        owner.f.cancel();
    }
}
