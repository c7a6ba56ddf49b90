/*
 * Imitates a list fragment: a centred progress bar over a hidden list.
 */
package android.support.v4.a;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/** Stand-in for the support library's ListFragment (short name ay): an x that builds its own ListView and progress. */
public class ay extends x {
    public ListView b;
    private View progress;

    @Override public View a(LayoutInflater inflater, ViewGroup container) {
        FrameLayout root = new FrameLayout(D);
        progress = new ProgressBar(D);
        root.addView(progress, new FrameLayout.LayoutParams(-2, -2, android.view.Gravity.CENTER));
        ListView list = new ListView(D);
        list.setId(android.R.id.list);
        list.setVisibility(View.GONE);
        root.addView(list, new FrameLayout.LayoutParams(-1, -1));
        return root;
    }

    @Override public void e() {
        b = null;
        progress = null;
        super.e();
    }

    /** ensureList */
    public void q() {
        if (b == null) b = (ListView) S.findViewById(android.R.id.list);
    }

    /** setListShown */
    public void a(boolean shown, boolean animate) {
        q();
        // animate is ignored here, while the support library's setListShown fades the views when
        // it is true.
        progress.setVisibility(shown ? View.GONE : View.VISIBLE);
        b.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
