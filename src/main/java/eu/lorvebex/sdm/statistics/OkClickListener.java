/*
 * Dialog button handler that ignores its arguments and calls a() on the StatisticsDialogFragment
 * passed to its constructor.
 */
package eu.lorvebex.sdm.statistics;

import android.content.DialogInterface;

/**
 * OK on the statistics dialog: closes it.
 */
final class OkClickListener implements DialogInterface.OnClickListener {
    final StatisticsDialogFragment fragment;

    OkClickListener(StatisticsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.fragment.a();
    }
}
