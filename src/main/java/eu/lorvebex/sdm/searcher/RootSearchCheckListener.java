/*
 * Locks root search behind checkUnlocked(false): while that fails, any change to the root box,
 * checked or unchecked, resets it to unchecked and shows the buy-pro dialog.
 */
package eu.lorvebex.sdm.searcher;

import android.widget.CompoundButton;

import eu.lorvebex.sdm.dialogs.BuyProDialogFragment;

final class RootSearchCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SearcherFragment owner;

    RootSearchCheckListener(SearcherFragment caller) {
        this.owner = caller;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!owner.settings.checkUnlocked(false)) {
            owner.rootSearchBox.setChecked(false);
            BuyProDialogFragment.createInstance().showDialog(owner.mainActivity);
        }
    }
}
