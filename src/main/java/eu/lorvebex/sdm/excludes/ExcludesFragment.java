/*
 * Shows the exclusion rules held by the app's excludes manager in a list and lets the user add,
 * edit, remove and reveal default rules. User excludes are always listed; the default excludes are
 * appended only while the showDefaults flag is on, and a menu item flips that flag. Edits and
 * removals come back through the ExcludeSaveCallback and Selectable methods, which change the
 * excludes manager first and then call refreshList. refreshList needs both app and adapter, so it
 * must run only after the overrides that assign them.
 */
package eu.lorvebex.sdm.excludes;

import android.app.Activity;
import android.os.Bundle;
import android.os.Parcelable;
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
import eu.lorvebex.sdm.dialogs.Selectable;
import eu.lorvebex.sdm.dialogs.TextDialogFragment;
import eu.lorvebex.sdm.tools.analytics.Page;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public class ExcludesFragment extends x implements Selectable, ExcludeSaveCallback, Page {
    ExcludesAdapter adapter;
    private ListView listView;
    /**
     * Starts false, so the first listing holds only user excludes.
     */
    private boolean showDefaults = false;
    private SDMContext app;

    @Override
    public final void a(Bundle savedInstanceState) {
        // Every excludes-manager call in this class goes through app, so it has to be assigned
        // before refreshList or any callback runs.
        app = SDMContext.getInstance(D.getApplicationContext());
        super.a(savedInstanceState);
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container){
        View view = inflater.inflate(R.layout.fragment_excludesmanager_layout,
container ,false);
        // The list must be found here because the later setup sets its adapter and long-click
        // listener without a null check.
        listView = (ListView) view.findViewById(android.R.id.list);
        return view;
    }


    @Override
    public final void a(Activity activity) {
        super.a(activity);

    }

    @Override
    public final void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        Tracker.getInstance(D).trackPage(this);
        i();

        // The adapter has to exist before refreshList, which writes straight into adapter.excludes.
        adapter = new ExcludesAdapter();
        // The listener reads the adapter by row position, so the rows must stay in the order
        // refreshList builds them.
        listView.setOnItemLongClickListener(new ExcludeLongClickListener(this));
        listView.setAdapter(adapter);

        refreshList();
    }


    @Override
    public final void a(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.excludes_manager_menu, menu);

        // The icon mirrors the current flag: collapse while defaults are shown, expand while they
        // are hidden.
        MenuItem i = menu.findItem(R.id.menu_defaults);
        if(showDefaults)
            i.setIcon(R.drawable.ic_action_collapse);
        else i.setIcon(R.drawable.ic_action_expand);


        super.a(menu, inflater);
    }

    @Override
    public final boolean a(MenuItem item) {
        if (item.getItemId() == R.id.menu_add) {
            ExcludeEditorDialog d = ExcludeEditorDialog.newInstance();
            d.a(this);
            d.showIn(C);
        } else if (item.getItemId() == R.id.menu_help) {
            // The help text is the formatted triplet string followed by a blank line and the
            // excludes help text.
            String msg = a(R.string.good_okay_bad_triplet,
                    "/Android/data/",
                    "/Android/",
                    "Android")+"\n\n"+c(R.string.excludes_help);
            TextDialogFragment d = TextDialogFragment.createInstance(msg);
            d.commitShow(D.b_3.a(), TextDialogFragment.class.getCanonicalName(), true);
        } else if (item.getItemId() == R.id.menu_defaults) {
            // Flipping the flag and rebuilding makes the default excludes appear or disappear, and
            // the menu icon is chosen from this flag when the menu is built.
            showDefaults = !showDefaults;
            D.d();
            refreshList();
        }
        return super.a(item);
    }


    @Override
    public final void onExcludeChanged(Exclude oldexclude, Exclude newexclude) {
        if (oldexclude != null) {
            app.getExcludesManager().remove(oldexclude);
        }
        app.getExcludesManager().addOrUpdate(newexclude);
        refreshList();
    }

    @Override
    public final void onExcludeRemoved(Parcelable item) {
        // The cast assumes the item is an Exclude; any other Parcelable throws ClassCastException.
        app.getExcludesManager().remove((Exclude) item);
        refreshList();
    }

    @Override
    public final void onExcludeEdit(Parcelable item) {
        ExcludeEditorDialog f = ExcludeEditorDialog.newInstance((Exclude)item);
        f.a(this);
        f.showIn(C);
    }

    /**
     * Builds a fresh list with user excludes first and defaults after them. For example, 3 user
     * and 5 default rules give 3 rows with the flag off and 8 with it on. The adapter's own list
     * is cleared and refilled in place, not replaced, and notifyDataSetChanged then redraws the
     * rows.
     */
    private void refreshList() {
        List<Exclude> list = new ArrayList<Exclude>();
        list.addAll(app.getExcludesManager().getUserExcludes());
        if (showDefaults) {
            list.addAll(app.getExcludesManager().getDefaultExcludes());
        }
        adapter.excludes.clear();
        adapter.excludes.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * getName and getPath are the fixed Page values this screen supplies.
     */
    @Override
    public final String getName() {
        return "Excludes/Manager";
    }

    @Override
    public final String getPath() {
        return "/mainapp/excludes/";
    }
}
