/*
 * Listener for the details dialog's share button. It passes "AppControl: " plus the package name,
 * together with the fragment's infoLines, to ShareHelper.shareText, then dismisses the dialog.
 */
package eu.lorvebex.sdm.appcontrol;

import android.content.DialogInterface;

import eu.lorvebex.sdm.tools.ShareHelper;

final class ShareClickListener implements DialogInterface.OnClickListener {
    final AppDetailsDialogFragment fragment;

    ShareClickListener(AppDetailsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        new ShareHelper(fragment.D).shareText("AppControl: " + fragment.appItem.packageName, fragment.infoLines);
        dialog.dismiss();
    }
}
