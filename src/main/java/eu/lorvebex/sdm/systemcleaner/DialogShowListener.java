package eu.lorvebex.sdm.systemcleaner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.sdshendu.qinglsaiogi.R;

/**
 * Once the editor shows, its Save button refuses a filter without a label (the label field shakes
 * and the dialog stays open); otherwise it saves and closes.
 */
final class DialogShowListener implements DialogInterface.OnShowListener, View.OnClickListener {
    final FilterEditorFragment fragment;
    final AlertDialog dialog;

    DialogShowListener(FilterEditorFragment fragment, AlertDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(this);
    }

    @Override
    public final void onClick(View view) {
        if (fragment.labelEdit.getText().toString().isEmpty()) {
            fragment.labelEdit.startAnimation(AnimationUtils.loadAnimation(fragment.D, R.anim.shake_denied));
        } else {
            new SaveClickListener(fragment).onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            dialog.dismiss();
        }
    }
}
