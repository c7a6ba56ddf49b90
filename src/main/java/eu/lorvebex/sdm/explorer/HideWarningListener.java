package eu.lorvebex.sdm.explorer;

import android.content.DialogInterface;

/**
 * OK of the all-files warning. The warning is already marked as seen when it is shown.
 */
final class HideWarningListener implements DialogInterface.OnClickListener {
    final ExplorerFragment fragment;

    HideWarningListener(ExplorerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
