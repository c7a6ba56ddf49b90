/*
 * Dialog offering three follow links, each button handled by its own listener class holding this
 * fragment, and showing a toast when the user cancels instead. createInstance attaches an empty
 * Bundle through f, and showDialog passes activity.b_3 with the simple class name as tag.
 */
package eu.lorvebex.sdm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.a.aa;
import android.support.v4.a.w;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

public class FollowDialogFragment extends w {

    public static FollowDialogFragment createInstance() {
        FollowDialogFragment dialogFragment = new FollowDialogFragment();
        Bundle arguments = new Bundle();
        dialogFragment.f(arguments);
        return dialogFragment;
    }

    public final void showDialog(aa activity) {
        a(activity.b_3, FollowDialogFragment.class.getSimpleName());
    }

    @Override public final Dialog c(Bundle savedInstanceState) {
        AlertDialog alert = new AlertDialog.Builder(D).create();
        // This title is replaced by the later setTitle call, so the shown title is the
        // follow_darken string with a question mark appended.
        alert.setTitle(R.string.title_confirmation);
        alert.setIcon(R.drawable.ic_action_twitter);

        alert.setButton(Dialog.BUTTON_POSITIVE, "Google+", new GooglePlusClickListener(this));
        alert.setButton(Dialog.BUTTON_NEUTRAL, "Twitter", new TwitterClickListener(this));
        alert.setButton(Dialog.BUTTON_NEGATIVE, "WWW", new WebsiteClickListener(this));
        alert.setMessage(D.getString(R.string.stay_up_to_date));
        alert.setTitle(D.getString(R.string.follow_darken) + "?");
        return alert;
    }

    @Override public void onCancel(DialogInterface dialog) {
        // Cancelling means leaving without pressing a button; the button listeners do not show
        // this toast.
        Toast.makeText(D, c(R.string.no_thats_okay_too) + " :-)", Toast.LENGTH_SHORT).show();
        super.onCancel(dialog);
    }
}
