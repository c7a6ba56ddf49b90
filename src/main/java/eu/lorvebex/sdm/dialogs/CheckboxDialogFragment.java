/*
 * Dialog with an optional title, message and checkbox, all read from the argument bundle that
 * createInstance fills. c inflates a layout, hides each view whose text is missing, and adds OK
 * and cancel buttons only for listeners already set, so okListener and cancelListener have to be
 * assigned before c runs. OK is routed through CheckboxOkClickListener, which may save the
 * checkbox under its key in the preferences before calling okListener.
 */
package eu.lorvebex.sdm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.a.aa;
import android.support.v4.a.w;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

public class CheckboxDialogFragment extends w {
    public CheckboxCallback okListener;
    public CheckboxCallback cancelListener;


    public static CheckboxDialogFragment createInstance(final String title, final String message, final String checkBoxText, final String checkBoxKey) {
        CheckboxDialogFragment dialogFragment = new CheckboxDialogFragment();
        Bundle arguments = new Bundle();
                arguments.putString("message", message);
                arguments.putString("title", title);
                arguments.putString("checkbox.text", checkBoxText);
                arguments.putString("checkbox.key", checkBoxKey);
                // The starting state is always false, so the OK listener can only ever record a
                // change to true.
                arguments.putBoolean("checkbox.state", false);
        dialogFragment.f(arguments);
        return dialogFragment;
    }

    public final void showDialog(aa activity) {
        a(activity.b_3, CheckboxDialogFragment.class.getSimpleName());
    }

    @Override public final void a(Bundle savedInstanceState) {
        h();
        super.a(savedInstanceState);
    }

    @Override public final Dialog c(Bundle savedInstanceState) {
        AlertDialog alert = new AlertDialog.Builder(D).create();
        final View dialogView = (alert.getLayoutInflater()).inflate(R.layout.fragment_dialog_checkbox_layout, null);
        final CheckBox cb = (CheckBox) dialogView.findViewById(R.id.cb_dontshowagain);
        TextView title = (TextView) dialogView.findViewById(R.id.tv_title);
        TextView message = (TextView) dialogView.findViewById(R.id.tv_message);
        // Title and message are hidden, not left empty, when their key is absent or was stored as
        // null.
        String titleText = r_2.getString("title");
        if (titleText != null) {
            title.setVisibility(View.VISIBLE);
            title.setText(titleText);
        } else {
            title.setVisibility(View.GONE);
        }
        String messageText = r_2.getString("message");
        if (messageText != null) {
            message.setVisibility(View.VISIBLE);
            message.setText(messageText);
        } else {
            message.setVisibility(View.GONE);
        }
        String checkBoxText = r_2.getString("checkbox.text");
        String checkBoxKey = r_2.getString("checkbox.key");
        boolean checkBoxState = r_2.getBoolean("checkbox.state");
        // The checkbox appears only when both a label and a preference key exist; with either
        // missing, the OK listener also skips saving.
        if (checkBoxText != null && checkBoxKey != null) {
            cb.setVisibility(View.VISIBLE);
            cb.setText(checkBoxText);
            cb.setChecked(checkBoxState);
        } else {
            cb.setVisibility(View.GONE);
        }
        if (okListener != null) {
            // The listener gets the initial state and the CheckBox itself so it can compare them
            // at click time.
            alert.setButton(Dialog.BUTTON_POSITIVE, c(R.string.button_ok), new CheckboxOkClickListener(this, checkBoxText, checkBoxKey, checkBoxState, cb));
        }
        if (cancelListener != null) {
            alert.setButton(Dialog.BUTTON_NEGATIVE, c(R.string.button_cancel), new CheckboxCancelClickListener(this));
        }
        alert.setView(dialogView);
        return alert;
    }

    @Override public final void e() {
        if (f != null && L) {
            f.setDismissMessage(null);
        }
        super.e();
    }
}
