package eu.lorvebex.sdm.duplicates;

import android.content.DialogInterface;

/**
 * Cancelling the autoselection dialog leaves the selection unchanged.
 */
final class AutoselectionCancelListener implements DialogInterface.OnClickListener {
    AutoselectionCancelListener(DuplicatesAutoselectionDialog dialog) {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
    }
}
