/*
 * Filters the adapter's full list by a case-insensitive substring of each file's absolute path,
 * then moves the result into the adapter's visible rows and redraws. performFiltering works on a
 * copy, so filtering never changes the full list.
 */
package eu.lorvebex.sdm.duplicates;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.Locale;

final class DuplicatesFilter extends Filter {
    final DuplicatesAdapter adapter;

    private DuplicatesFilter(DuplicatesAdapter adapter) {
        this.adapter = adapter;
    }

    DuplicatesFilter(DuplicatesAdapter adapter, byte b) {
        this(adapter);
    }

    @Override
    protected final FilterResults performFiltering(CharSequence constraint) {
        String andConstraint = constraint.toString().toLowerCase(Locale.getDefault());
        // The shallow clone keeps removals away from adapter.items; performFiltering runs on the
        // Filter's worker thread.
        ArrayList listBackup = (ArrayList) this.adapter.items.clone();
        FilterResults result = new FilterResults();
        String file_constraint = constraint.toString().toLowerCase(Locale.getDefault());
        if (file_constraint != null && file_constraint.length() > 0) {
            // The loop runs backwards, so removing index i leaves the indices still to be visited
            // in place. Example: "DCIM" becomes "dcim" and keeps "/sdcard/DCIM/a.jpg".
            for (int i = listBackup.size() - 1; i >= 0; i--) {
                if (!(((DuplicateFile) listBackup.get(i)).file.getAbsolutePath().toLowerCase(Locale.getDefault()).contains(andConstraint)))
                    listBackup.remove(i);
            }
        }
        result.count = listBackup.size();
        result.values = listBackup;
        return result;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults filterResult) {
        // The visible rows are replaced with the result, and then the list is redrawn. Bar sides
        // recorded by position belong to the old rows.
        this.adapter.separatorShown.clear();
        this.adapter.visibleItems.clear();
        this.adapter.visibleItems.addAll((ArrayList) filterResult.values);
        // Sides must be recomputed for the new order. Example: A, A, B, C filtered to A, C gives
        // left for A and right for C.
        this.adapter.markBarSides();
        adapter.notifyDataSetChanged();
    }
}
