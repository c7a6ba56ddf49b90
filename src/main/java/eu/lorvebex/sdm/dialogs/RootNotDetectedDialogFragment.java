/*
 * Non-cancelable dialog reporting that root access was not detected, offering a close button and a
 * web-search button, each handled by its own listener class.
 */
package eu.lorvebex.sdm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.a.w;

import com.sdshendu.qinglsaiogi.R;

public class RootNotDetectedDialogFragment extends w {

    public static RootNotDetectedDialogFragment createInstance() {
        RootNotDetectedDialogFragment dialogFragment = new RootNotDetectedDialogFragment();
        Bundle arguments = new Bundle();
        dialogFragment.f(arguments);
        return dialogFragment;
    }

    @Override public final Dialog c(Bundle savedInstanceState) {
        // With cancelable false, back presses and outside touches do not close it; one of the two
        // buttons must.
        return new AlertDialog.Builder(D).setTitle(c(R.string.root_not_detected))
                .setCancelable(false).setMessage(c(R.string.root_not_detected_msg))
                .setNegativeButton(c(R.string.button_close), new RootNotDetectedCloseClickListener(this))
                .setPositiveButton("Google", new RootSearchClickListener(this)).create();
    }
}
