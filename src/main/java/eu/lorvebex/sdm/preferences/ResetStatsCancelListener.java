package eu.lorvebex.sdm.preferences;

import android.content.DialogInterface;

/**
 * No on the reset confirmation: closes the dialog and leaves the statistics as they are.
 */
final class ResetStatsCancelListener implements DialogInterface.OnClickListener {
    final ResetStatsPreferenceClick click;

    ResetStatsCancelListener(ResetStatsPreferenceClick click) {
        this.click = click;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
