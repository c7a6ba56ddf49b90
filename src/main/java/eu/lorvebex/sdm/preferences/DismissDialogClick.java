/*
 * Click listener that dismisses the Dialog given to its constructor each time the view it is
 * attached to is clicked.
 */
package eu.lorvebex.sdm.preferences;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClick implements View.OnClickListener {
    final Dialog dialog;
    final GlobalPreferencesFragment owner;

    DismissDialogClick(GlobalPreferencesFragment owner, Dialog dialog) {
        super();
        this.owner = owner;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
