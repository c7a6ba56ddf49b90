/*
 * Lists the filters from the adapter's store in a ListView and offers an Add menu item that starts
 * CustomFilterAddAction. a(LayoutInflater, ViewGroup) inflates the layout and keeps its ListView,
 * and d(Bundle) needs that ListView already set. d(Bundle) builds a FilterAdapter, hooks
 * FilterItemClickListener to row taps and fills the rows through loadFilters. loadFilters is
 * package-visible so SaveClickListener can refresh this list after the editor saves a filter.
 */
package eu.lorvebex.sdm.systemcleaner;

import android.os.Bundle;
import android.support.v4.a.af;
import android.support.v4.a.x;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.analytics.Page;
import eu.lorvebex.sdm.tools.analytics.Tracker;

/**
 * The filter manager's screen: every filter with its switch (a tap toggles it), and an Add action
 * that opens the editor on a new custom filter.
 */
public class FilterListFragment extends x implements Page {
    FilterAdapter adapter;
    af fragmentManager;
    private ListView listView;

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_filtermanager_layout, container, false);
        listView = (ListView) view.findViewById(android.R.id.list);
        return view;
    }

    @Override
    public final void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        Tracker.getInstance(D).trackPage(this);
        i();
        fragmentManager = C;
        adapter = new FilterAdapter(SDMContext.getInstance(D.getApplicationContext()));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FilterItemClickListener(this));
        loadFilters();
    }

    /**
     * Refills the list from the store.
     */
    final void loadFilters() {
        // Clearing first makes a reload replace the rows rather than append a second copy of every
        // filter; the notify call then redraws the list from the changed data.
        adapter.filters.clear();
        adapter.filters.addAll(adapter.store.loadFilters());
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void a(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filtermanager_menu, menu);
        super.a(menu, inflater);
    }

    @Override
    public final boolean a(MenuItem item) {
        // Only menu_add is handled here and reported as consumed with true; any other item goes to
        // the superclass's a(MenuItem).
        if (item.getItemId() == R.id.menu_add) {
            new CustomFilterAddAction(this).onConfirm();
            return true;
        }
        return super.a(item);
    }

    @Override
    public final String getName() {
        return "SystemCleaner/Filter Manager";
    }

    @Override
    public final String getPath() {
        return "/mainapp/systemcleaner/filter/";
    }
}
