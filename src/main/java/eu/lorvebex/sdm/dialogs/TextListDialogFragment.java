/*
 * Cancelable dialog that lists text lines through TextLineAdapter, reading them from the argument
 * bundle that createInstance fills. showDialog commits through commitShow with killResumeState
 * true, tagged with the canonical class name.
 */
package eu.lorvebex.sdm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.a.aa;
import android.support.v4.a.aq;
import android.widget.ListView;

import java.util.ArrayList;

public class TextListDialogFragment extends DismissSafeDialogFragment {

    public static TextListDialogFragment createInstance(ArrayList text) {
        TextListDialogFragment dialogFragment = new TextListDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putStringArrayList("text", text);
        dialogFragment.f(arguments);
        return dialogFragment;
    }

    public final void showDialog(aa activity) {
        final aq transaction = activity.b_3.a();
        final String tag = TextListDialogFragment.class.getCanonicalName();
        commitShow(transaction, tag, true);
    }

    @Override public final Dialog c(Bundle savedInstanceState) {
        ArrayList text = new ArrayList();
        // Copies the lines into a new list, left empty if the text key is missing, so the adapter
        // never holds the bundle's own list.
        if (r_2.containsKey("text")) {
            text.addAll(r_2.getStringArrayList("text"));
        }
        ListView lv = new ListView(D);
        lv.setCacheColorHint(0);
        lv.setAdapter(new TextLineAdapter(this, D, text));
        AlertDialog.Builder builder = new AlertDialog.Builder(D);
        builder.setCancelable(true);
        builder.setView(lv);
        return builder.create();
    }
}
