/*
 * Dialog listing text lines in a ListView with share and done buttons, built from the title, lines
 * and two flags stored by createInstance. The flags decide whether long-pressing a line offers
 * opening it in the explorer and adding it as an exclude, via ListContextMenuListener. Unlike the
 * base class's a(manager, tag), showDialog commits with killResumeState true, using the canonical
 * class name as tag.
 */
package eu.lorvebex.sdm.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.a.aa;
import android.support.v4.a.aq;
import android.widget.ListView;

import com.sdshendu.qinglsaiogi.R;

import java.util.ArrayList;

public class ShareListDialogFragment extends DismissSafeDialogFragment {

    public static ShareListDialogFragment createInstance(String title, ArrayList text, boolean allowExcludes, boolean allowExplorer) {
        ShareListDialogFragment dialogFragment = new ShareListDialogFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        arguments.putStringArrayList("text", text);
        arguments.putBoolean("allow_excludes", allowExcludes);
        arguments.putBoolean("allow_explorer", allowExplorer);
        dialogFragment.f(arguments);
        return dialogFragment;
    }

    public final void showDialog(aa activity) {
        final aq transaction = activity.b_3.a();
        final String tag = ShareListDialogFragment.class.getCanonicalName();
        commitShow(transaction, tag, true);
    }

    @Override public final Dialog c(Bundle savedInstanceState) {
        ArrayList text = new ArrayList();
        String title = r_2.getString("title");
        boolean allowExcludes = r_2.getBoolean("allow_excludes");
        boolean allowExplorer = r_2.getBoolean("allow_explorer");
        // A missing text key leaves the list empty rather than failing; this copy is the list the
        // adapter and ShareClickListener share.
        if (r_2.containsKey("text")) {
            text.addAll(r_2.getStringArrayList("text"));
        }
        ListView lv = new ListView(D);
        lv.setFastScrollEnabled(true);
        lv.setCacheColorHint(0);
        final DetailsBoxAdapter adapter = new DetailsBoxAdapter(this, D, text);
        lv.setAdapter(adapter);
        // With both flags false no context-menu listener is attached, so no menu is built on
        // long-press.
        if (allowExcludes || allowExplorer) {
            lv.setOnCreateContextMenuListener(new ListContextMenuListener(this, allowExplorer, adapter, allowExcludes));
        }

        return new AlertDialog.Builder(D)
                .setTitle(title)
                .setCancelable(true)
                .setView(lv)
                .setPositiveButton(b(R.string.share), new ShareClickListener(this, title, text))
                .setNegativeButton(b(R.string.done), new ShareListDoneClickListener(this))
                .create();
    }
}
