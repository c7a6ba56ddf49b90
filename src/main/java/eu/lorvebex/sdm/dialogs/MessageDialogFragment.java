/*
 * Simple alert whose text comes from the argument bundle built by one of three factories: plain
 * message, message without title or icon, or message with a custom title. Buttons exist only for
 * the listener fields set before c runs, and each button's listener calls back into the matching
 * field. e clears f's dismiss message when f exists and L holds, before passing on to super.e.
 */
package eu.lorvebex.sdm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.a.aa;
import android.support.v4.a.w;

import com.sdshendu.qinglsaiogi.R;

public class MessageDialogFragment extends w {
    /**
     * Public fields rather than bundle entries, so they are not part of the arguments handed to f.
     */
    public ActionCallback okListener;
    public ActionCallback cancelListener;

    public static MessageDialogFragment createInstance(String message) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        dialogFragment.f(arguments);
        return dialogFragment;
    }

    public static MessageDialogFragment createMessageOnlyInstance(String message) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        arguments.putBoolean("messageOnly", true);
        dialogFragment.f(arguments);
        return dialogFragment;
    }

    public static MessageDialogFragment createInstanceWithTitle(String title, String message) {
        MessageDialogFragment dialogFragment = new MessageDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("message", message);
        arguments.putString("title", title);
        dialogFragment.f(arguments);
        return dialogFragment;
    }

    public final void showDialog(aa activity) {
        a(activity.b_3, MessageDialogFragment.class.getSimpleName());
    }

    @Override public final void a(Bundle savedInstanceState) {
        h();
        super.a(savedInstanceState);
    }

    @Override public final Dialog c(Bundle savedInstanceState) {
        // Defaults to false for bundles from createInstance and createInstanceWithTitle, which
        // never set this key.
        boolean messageOnly = r_2.getBoolean("messageOnly", false);
        AlertDialog alert = new AlertDialog.Builder(D).create();
        if (okListener != null) {
            alert.setButton(Dialog.BUTTON_POSITIVE, c(R.string.button_ok), new MessageOkClickListener(this));
        }
        if (cancelListener != null) {
            alert.setButton(Dialog.BUTTON_NEGATIVE, c(R.string.button_cancel), new MessageCancelClickListener(this));
        }
        String message = r_2.getString("message");
        if (message != null) {
            alert.setMessage(message);
        }
        // Without a title argument the dialog falls back to the confirmation title, e.g.
        // createInstance("Delete?") shows that title with the warning icon, while
        // createMessageOnlyInstance shows neither.
        if (!messageOnly) {
            String title = r_2.getString("title");
            if (title != null) {
                alert.setTitle(title);
            } else {
                alert.setTitle(R.string.title_confirmation);
            }
            alert.setIcon(R.drawable.ic_warning);
        }
        return alert;
    }

    @Override public final void e() {
        if (f != null && L) {
            f.setDismissMessage(null);
        }
        super.e();
    }
}
