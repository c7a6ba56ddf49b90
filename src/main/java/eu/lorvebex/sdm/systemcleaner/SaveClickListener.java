package eu.lorvebex.sdm.systemcleaner;

import android.content.DialogInterface;

import eu.lorvebex.sdm.SDMContext;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * Writes the editor's widgets into its filter and stores it among the user filters: the entry with
 * the same prefName is replaced, else the filter is appended. A filter manager that opened the
 * editor reloads its list.
 */
final class SaveClickListener implements DialogInterface.OnClickListener {
    final FilterEditorFragment fragment;

    SaveClickListener(FilterEditorFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.saveFilter();
        FilterStore store = new FilterStore(SDMContext.getInstance(fragment.D));
        try {
            ArrayList<SystemCleanerFilter> filters = store.loadJsonFilters(false);
            int index = -1;
            for (int i = 0; i < filters.size(); i++) {
                if (filters.get(i).prefName.equals(fragment.filter.prefName)) {
                    index = i;
                }
            }
            if (index == -1) {
                filters.add(fragment.filter);
            } else {
                filters.set(index, fragment.filter);
            }
            store.saveFilters(filters);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (fragment.s instanceof FilterListFragment) {
            ((FilterListFragment) fragment.s).loadFilters();
        }
    }
}
