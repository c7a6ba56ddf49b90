/*
 * Toggles a system cleaner filter's active state when its row is tapped, stores the change and
 * refreshes the adapter. Custom filters are stored as a JSON list, so the whole list is loaded,
 * the entry with the same prefName is flipped and the list is saved. Default filters keep their
 * state as one boolean under their preference name. The in-memory flag is flipped last so the row
 * shows the new state.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;

final class FilterItemClickListener implements AdapterView.OnItemClickListener {
    final FilterListFragment fragment;

    FilterItemClickListener(FilterListFragment owner) {
        this.fragment = owner;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        try {
            FilterAdapter adapter = this.fragment.adapter;
            // Filters that need root can only be toggled when root is available
            if (adapter.context.getRootStatus().isReady() || ((SystemCleanerFilter)adapter.filters.get(i)).needsRoot != TriState.TRUE) {
                if (!((SystemCleanerFilter)adapter.filters.get(i)).isDefaultEntry) {
                    SystemCleanerFilter sc = (SystemCleanerFilter)adapter.filters.get(i);
                    FilterStore fs = adapter.store;
                    boolean changed = false;
                    // If no stored entry has a matching prefName, changed stays false and nothing
                    // is saved.
                    ArrayList<SystemCleanerFilter> filters = fs.loadJsonFilters(false);
                    Iterator<SystemCleanerFilter> it = filters.iterator();
                    while (true) {
                        if (it.hasNext()) {
                            SystemCleanerFilter filter = it.next();
                            if (filter.prefName.equals(sc.prefName)) {
                                filter.isActive = !filter.isActive;
                                changed = true;
                                break;
                            }
                        } else {
                            break;
                        }
                    }
                    if (changed) {
                        fs.saveFilters(filters);
                    }
                } else {
                    FilterStore fs2 = adapter.store;
                    SystemCleanerFilter f = (SystemCleanerFilter)adapter.filters.get(i);
                    // Writes the negation of the current in-memory flag, which the line after this
                    // branch then flips to match.
                    fs2.prefs.putBoolean(f.prefName, !f.isActive).commit();
                }
                ((SystemCleanerFilter)adapter.filters.get(i)).isActive = !((SystemCleanerFilter)adapter.filters.get(i)).isActive;
            }
        } catch (JSONException e) {
            // A JSONException skips the remaining steps, so the in-memory flag keeps its old
            // value.
            e.printStackTrace();
        }
        // Runs after an exception or an ignored tap too, so the list redraws in every case.
        this.fragment.adapter.notifyDataSetChanged();
    }
}
