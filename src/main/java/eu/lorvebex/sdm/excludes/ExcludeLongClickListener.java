/*
 * Opens a dialog for a long-pressed exclude: it fetches the exclude at the pressed position from
 * the fragment's adapter and hands its exclude value, the exclude itself and the fragment to
 * PoiDialogFragment.
 */
package eu.lorvebex.sdm.excludes;

import android.view.View;
import android.widget.AdapterView;

import eu.lorvebex.sdm.dialogs.PoiDialogFragment;

final class ExcludeLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {
    final ExcludesFragment fragment;

    ExcludeLongClickListener(ExcludesFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
        Exclude e = fragment.adapter.getExclude(position);

        PoiDialogFragment.createInstance(e.exclude, e, fragment).showDialog(fragment.D);
        // Returning true marks the long press as consumed.
        return true;
    }
}
