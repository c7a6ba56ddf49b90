/*
 * Narrows the adapter's full item list to entries matching a typed query, then swaps the result
 * into the adapter's visible list. Filtering works on a shallow clone of items, so the source list
 * is not changed. An entry stays if the lowercase query is a substring of its label, its package
 * name, its APK path, or a localized status word whose flag the entry has.
 */
package eu.lorvebex.sdm.appcontrol;

import android.widget.Filter;

import com.sdshendu.qinglsaiogi.R;

import java.util.ArrayList;
import java.util.Locale;

final class AppFilter extends Filter {

    final AppControlAdapter adapter;

    private AppFilter(AppControlAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    // Accessor constructor used by the adapter; the byte argument is ignored.
    AppFilter(AppControlAdapter adapter, byte unused) {
        this(adapter);
    }

    @Override
    protected final FilterResults performFiltering(CharSequence prefix) {
        // The clone can be shortened freely. The AppEntry objects it holds are still shared with
        // items.
        ArrayList<AppEntry> results = (ArrayList<AppEntry>) adapter.items.clone();
        FilterResults filterResults = new FilterResults();
        String filterString = prefix.toString().toLowerCase(Locale.getDefault());
        String running = adapter.sdm.context.getResources().getString(R.string.running).toLowerCase(Locale.getDefault());
        String system = adapter.sdm.context.getResources().getString(R.string.system).toLowerCase(Locale.getDefault());
        String noApk = adapter.sdm.context.getResources().getString(R.string.no_apk).toLowerCase(Locale.getDefault());
        String frosted = adapter.sdm.context.getResources().getString(R.string.frozen).toLowerCase(Locale.getDefault());
        String onBoot = adapter.sdm.context.getResources().getString(R.string.autostart).toLowerCase(Locale.getDefault());
        // An empty query skips the loop, so every item is returned.
        if (filterString != null && filterString.length() > 0) {
            // Walks from the end, so removing index i never shifts entries that are still to be
            // checked.
            for (int i = results.size() - 1; i >= 0; i--) {
                final AppEntry app = results.get(i);
                String label = app.label.toLowerCase(Locale.getDefault());
                String packageName = app.packageName.toLowerCase(Locale.getDefault());
                String apkPath = "";
                if (app.hasStorageStats()) apkPath = app.storageStats.file.getAbsolutePath();
                // Status words match when the query is part of the word. For example, if the
                // running word is "running", the query "run" keeps every entry with expanded set.
                // The autostart word applies to any entry with a non-empty components map,
                // whatever its values.
                if (!(label.contains(filterString) ||
                        packageName.contains(filterString) ||
                        apkPath.contains(filterString) ||
                        (app.expanded && running.contains(filterString)) ||
                        (app.selected && system.contains(filterString)) ||
                        (!app.hasStorageStats() && noApk.contains(filterString)) ||
                        (!app.enabled && frosted.contains(filterString)) ||
                        (!app.components.isEmpty() && onBoot.contains(filterString))))
                    results.remove(i);
            }
        }
        filterResults.count = results.size();
        filterResults.values = results;
        return filterResults;
    }

    @Override
    protected final void publishResults(CharSequence constraint, FilterResults results) {
        // Clears and refills the same visibleItems list object, then notifyDataSetChanged redraws
        // the rows.
        adapter.visibleItems.clear();
        adapter.visibleItems.addAll((ArrayList<AppEntry>) results.values);
        adapter.notifyDataSetChanged();
    }
}
