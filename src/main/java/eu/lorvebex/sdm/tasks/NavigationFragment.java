/*
 * Builds the navigation list and switches the content frame between tool screens. During setup it
 * reads preferences to decide whether to show a contingency news banner and which items appear in
 * three sections: main, tools and extras. It then opens the last opened screen or the first item.
 * navigateTo performs every switch, keeps currentItem and the selection flags in step, and saves
 * the key under "main.mainui.lastopen". Once an SDMBinder arrives through WorkerReadyListener,
 * worker-backed items get progress listeners, which d() removes again.
 */
package eu.lorvebex.sdm.tasks;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.a.aq;
import android.support.v4.a.x;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMServiceActivity;
import eu.lorvebex.sdm.appcleaner.AppCleanerFragment;
import eu.lorvebex.sdm.appcleaner.AppCleanerWorker;
import eu.lorvebex.sdm.appcontrol.AppControlFragment;
import eu.lorvebex.sdm.appcontrol.AppControlWorker;
import eu.lorvebex.sdm.biggest.BiggestFragment;
import eu.lorvebex.sdm.biggest.BiggestWorker;
import eu.lorvebex.sdm.corpsefinder.CorpseFinderFragment;
import eu.lorvebex.sdm.corpsefinder.CorpseFinderWorker;
import eu.lorvebex.sdm.databases.DatabasesFragment;
import eu.lorvebex.sdm.databases.DatabasesWorker;
import eu.lorvebex.sdm.duplicates.DuplicatesFragment;
import eu.lorvebex.sdm.duplicates.DuplicatesWorker;
import eu.lorvebex.sdm.explorer.ExplorerFragment;
import eu.lorvebex.sdm.explorer.ExplorerWorker;
import eu.lorvebex.sdm.lastmodified.LastModifiedFragment;
import eu.lorvebex.sdm.lastmodified.LastModifiedWorker;
import eu.lorvebex.sdm.listactions.OneClickFragment;
import eu.lorvebex.sdm.overview.OverviewFragment;
import eu.lorvebex.sdm.overview.OverviewWorker;
import eu.lorvebex.sdm.scheduler.SchedulerFragment;
import eu.lorvebex.sdm.searcher.SearcherFragment;
import eu.lorvebex.sdm.searcher.SearcherWorker;
import eu.lorvebex.sdm.systemcleaner.SystemCleanerFragment;
import eu.lorvebex.sdm.systemcleaner.SystemCleanerWorker;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.Checksum;

import java.util.ArrayList;
import java.util.List;

public final class NavigationFragment extends x implements AdapterView.OnItemClickListener {
    /**
     * Told after every completed navigateTo; may stay null.
     */
    public NavigationListener listener;
    /**
     * The item whose screen is showing; getTitle reads it, and e(Bundle) saves its position.
     */
    public NavigationItem currentItem;
    /**
     * Holds the rows of every section; section adapters reach it only through addSection.
     */
    CompositeAdapter adapter;
    /**
     * Set by WorkerReadyListener; while it is null, d() has no listeners to detach.
     */
    SDMBinder workerManager;
    private ListView listView;
    private SDMContext settings;
    /**
     * Package-visible so that ContingencyHideListener can hide the banner.
     */
    View contingencyView;
    private ImageButton dismissButton;

    @Override
    public final void e(Bundle outState) {
        // Saves currentItem's position in the composite adapter under "currentNavObj". With no
        // current item, nothing is written.
        if (this.currentItem != null) {
            CompositeAdapter adapter = this.adapter;
            NavigationItem currentItem = this.currentItem;
            // Stays -1 when the loop reaches getCount() without finding a row equal to
            // currentItem.
            int res = -1;
            int lc = 0;
            while (true) {
                if (lc < adapter.getCount()) {
                    if (adapter.getItem(lc).equals(currentItem)) {
                        res = lc;
                        break;
                    }
                    lc++;
                } else {
                    break;
                }
            }
            outState.putInt("currentNavObj", res);
        }
        super.e(outState);
    }

    @Override
    public final void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        // The composite adapter starts empty here; d(Bundle) fills it through addSection.
        this.adapter = new CompositeAdapter();
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        // The list, the banner and the dismiss button are looked up once. d(Bundle) uses all
        // three, so the inflated layout must contain these ids.
        View items = inflater.inflate(R.layout.fragment_navigation_layout, container, false);
        this.listView = (ListView) items.findViewById(R.id.lv_navigationitems);
        contingencyView = items.findViewById(R.id.contingency);
        dismissButton = (ImageButton) items.findViewById(R.id.ib_dismiss_contingency);
        return items;
    }

    @Override
    public final void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        this.settings = SDMContext.getInstance(this.D.getApplicationContext());
        SharedPreferences prefs = settings.getPreferences();
        // The message defaults to the contingency_important_news resource through c(), but the
        // banner below is shown only when "contingency.message" is actually stored.
        String contingencyMsg = prefs.getString("contingency.message", c(R.string.contingency_important_news));
        String contingencyUrl = prefs.getString("contingency.url", "http://news.example/contingency");
        String contingencyId = "default";
        // The banner id is the MD5 of the message followed by the MD5 of the URL. If hashing
        // throws, "default" is kept so a hide key can still be formed.
        try {
            contingencyId = Checksum.md5Text(contingencyMsg) + Checksum.md5Text(contingencyUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The hide key contains the id, so changing either the message or the URL gives a new key
        // and shows the banner again after an earlier dismissal. Example: dismissing message A
        // stores contingency.hide plus md5(A) plus md5(url); after switching to message B, the
        // lookup hits a key that was never set, getBoolean returns false, and the banner shows.
        String contingencyHidekey = "contingency.hide." + contingencyId;
        if (prefs.contains("contingency.message") && !prefs.getBoolean(contingencyHidekey, false)) {
            contingencyView.setVisibility(View.VISIBLE);
            contingencyView.setOnClickListener(new ContingencyNewsClickListener(this, contingencyMsg, contingencyUrl));
            dismissButton.setOnClickListener(new ContingencyHideListener(this, prefs, contingencyHidekey));
        } else {
            contingencyView.setVisibility(View.GONE);
        }

        NavigationAdapter mainSection = new NavigationAdapter(this.settings);

        // The main section holds only the one-click item. It is titleless because hideTitle makes
        // getTitle return null, and its visible flag is false. The section is added under an empty
        // title, which NavigationHeaderAdapter draws with its null-item row instead of a header.
        if (prefs.getBoolean("navigation.show.oneclick", true)) {
            NavigationItem oneclick = createItem(c(R.string.navigation_label_oneclick), R.drawable.ic_nav_oneclick, OneClickFragment.class);
            oneclick.hideTitle = true;
            oneclick.visible = false;
            mainSection.addItem(oneclick);
        }

        // Empty sections are skipped so that no header appears without rows beneath it.
        if (mainSection.getCount() != 0) {
            this.addSection("", mainSection);
        }

        NavigationAdapter toolSection = new NavigationAdapter(this.settings);

        // Each tool is listed in this fixed order unless its "navigation.show" preference is
        // false. Every tool is a ComponentServiceTask that pairs its screen with the worker class
        // WorkerReadyListener later listens to.
        if (prefs.getBoolean("navigation.show.overview", true))
            toolSection.addItem(createWorkerItem(c(R.string.navigation_label_overview), R.drawable.ic_nav_overview, OverviewFragment.class, OverviewWorker.class));
        if (prefs.getBoolean("navigation.show.explorer", true))
            toolSection.addItem(createWorkerItem(c(R.string.navigation_label_explorer), R.drawable.ic_folder_tabs, ExplorerFragment.class, ExplorerWorker.class));
        if (prefs.getBoolean("navigation.show.searcher", true))
            toolSection.addItem(createWorkerItem(c(R.string.navigation_label_searcher), R.drawable.ic_action_search, SearcherFragment.class, SearcherWorker.class));
        if (prefs.getBoolean("navigation.show.appcontrol", true))
            toolSection.addItem(createWorkerItem(c(R.string.navigation_label_appcontrol), R.drawable.ic_nav_appcontrol, AppControlFragment.class, AppControlWorker.class));
        if (prefs.getBoolean("navigation.show.corpsefinder", true))
            toolSection.addItem(createWorkerItem(c(R.string.navigation_label_corpsefinder), R.drawable.ic_nav_corpsefinder, CorpseFinderFragment.class, CorpseFinderWorker.class));
        if (prefs.getBoolean("navigation.show.systemcleaner", true))
            toolSection.addItem(createWorkerItem(c(R.string.navigation_label_systemcleaner), R.drawable.ic_nav_systemcleaner, SystemCleanerFragment.class, SystemCleanerWorker.class));
        if (prefs.getBoolean("navigation.show.appcleaner", true))
            toolSection.addItem(createWorkerItem(c(R.string.navigation_label_appcleaner), R.drawable.ic_nav_appcleaner, AppCleanerFragment.class, AppCleanerWorker.class));
        if (prefs.getBoolean("navigation.show.duplicates", true))
            toolSection.addItem(createWorkerItem(c(R.string.navigation_label_duplicates), R.drawable.ic_nav_duplicates, DuplicatesFragment.class, DuplicatesWorker.class));
        if (prefs.getBoolean("navigation.show.biggest", true))
            toolSection.addItem(createWorkerItem(c(R.string.navigation_label_biggest), R.drawable.ic_nav_biggest, BiggestFragment.class, BiggestWorker.class));
        if (prefs.getBoolean("navigation.show.databases", true))
            toolSection.addItem(createWorkerItem(c(R.string.navigation_label_databases), R.drawable.ic_nav_databases, DatabasesFragment.class, DatabasesWorker.class));
        if (prefs.getBoolean("navigation.show.lastmodified", true))
            toolSection.addItem(createWorkerItem(c(R.string.navigation_label_lastmodified), R.drawable.ic_nav_lastmodified, LastModifiedFragment.class, LastModifiedWorker.class));

        if (toolSection.getCount() != 0) {
            addSection(c(R.string.section_tools), toolSection);
        }

        NavigationAdapter extraSection = new NavigationAdapter(this.settings);
        if (prefs.getBoolean("navigation.show.scheduler", true)) {
            NavigationItem item = createItem(c(R.string.navigation_label_scheduler), R.drawable.ic_nav_scheduler, SchedulerFragment.class);
            // When the unlock check fails, the scheduler stays listed and reachable but carries
            // the requires-pro subtitle.
            if (!settings.checkUnlocked(false))
                item.subtitle = c(R.string.requires_pro);
            extraSection.addItem(item);
        }

        if (extraSection.getCount() != 0) {
            addSection(c(R.string.section_extras), extraSection);
        }

        // On a fresh start, a screen is opened only if C.a(R.id.content_frame) returns null. The
        // saved "main.mainui.lastopen" key is tried first, defaulting to OneClickFragment's class
        // name, which is the one-click item's key. If no item has that key, the first navigation
        // item is opened when it is a ComponentTask. Example: with one-click hidden and no saved
        // key, nothing matches, so the first item opens, which is Overview when it is shown.
        if (savedInstanceState == null) {
            x existingFragment = this.C.a(R.id.content_frame);

            if (existingFragment == null && !this.navigateByKey(prefs.getString("main.mainui.lastopen", OneClickFragment.class.getName()), null) && !getNavigationItems().isEmpty()) {
                NavigationItem firstItem = (NavigationItem) getNavigationItems().get(0);
                if (firstItem instanceof ComponentTask)
                    navigateTo((ComponentTask) firstItem);
            }
        } else {
            // After recreation, only the selection is restored from the saved index; navigateTo is
            // not called here.
            Object selectedItem = adapter.getItem(savedInstanceState.getInt("currentNavObj"));
            if (selectedItem instanceof NavigationItem) {
                NavigationItem selectedNavigationItem = (NavigationItem) selectedItem;
                selectedNavigationItem.setSelected(true);
                this.currentItem = selectedNavigationItem;
            }
        }

        // The click listener and the adapter are set on the list last, after all sections and the
        // selection exist.
        this.i();
        this.listView.setOnItemClickListener(this);
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Requests the SDMBinder from the SDMServiceActivity with a WorkerReadyListener for this
     * fragment, and only then calls super.f_().
     */
    @Override
    public final void f_() {
        ((SDMServiceActivity) D).requestBinder(new WorkerReadyListener(this));
        super.f_();
    }

    @Override
    public final void d() {
        // Detaches each worker-backed item's progress listener and clears its parent field, so
        // WorkerReadyListener attaches a fresh listener when a binder arrives again. This is
        // skipped if no binder was ever received.
        if (workerManager != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i) instanceof ComponentServiceTask) {
                    ComponentServiceTask cst = ((ComponentServiceTask) adapter.getItem(i));
                    if (cst.parent != null) {
                        workerManager.service.getWorker(cst.serviceClass).removeListener(cst.parent);
                        cst.parent = null;
                    }
                }
            }
        }
        super.d();
    }

    /**
     * Appends the title to the header adapter and refreshes it, then registers the section under
     * the same title in the composite adapter. The title "" produces a header drawn with the
     * null-item layout.
     */
    private void addSection(String title, NavigationAdapter section) {
        CompositeAdapter adapter = this.adapter;
        NavigationHeaderAdapter headerAdapter = adapter.headerAdapter;
        headerAdapter.items.add(title);
        headerAdapter.notifyDataSetChanged();
        adapter.adapters.put(title, section);
    }

    /**
     * Collects the NavigationItem rows, in list order, into a raw List and leaves out every other
     * entry of the composite adapter.
     */
    public final List getNavigationItems() {
        List navigationItems = new ArrayList<NavigationItem>();

        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NavigationItem) {
                navigationItems.add((NavigationItem) adapter.getItem(i));
            }
        }

        return navigationItems;
    }

    /**
     * The key is the destination class name, which is the same string navigateByKey matches and
     * "main.mainui.lastopen" stores.
     */
    private static ComponentServiceTask createWorkerItem(String title, int ressourceID, Class destination, Class worker) {
        ComponentServiceTask t = new ComponentServiceTask(destination.getName());
        t.title = title;
        t.iconRes = ressourceID;
        t.componentClass = destination;
        t.serviceClass = worker;
        return t;
    }

    /**
     * Keyed the same way as createWorkerItem, but builds a plain ComponentTask with no worker.
     */
    private static NavigationItem createItem(String title, int ressourceID, Class destination) {
        ComponentTask t = new ComponentTask(destination.getName());
        t.title = title;
        t.iconRes = ressourceID;
        t.componentClass = destination;
        return t;
    }

    /**
     * Every transaction in navigateTo is created here, so the Lollipop-only a() call applies to
     * each of them.
     */
    private aq createTransaction() {
        aq transaction = this.C.a();

        if (AndroidVersion.isLollipopOrNewer()) {
            transaction.a();
        }

        return transaction;
    }

    /**
     * Switches the content to the screen for componentTask. The fragment already in content_frame
     * is compared with the one registered under the task's key; if they are equal, nothing
     * changes, although the finally block still runs. Otherwise the outgoing fragment receives
     * onLeave and goes through its own transaction, and every item is deselected. The target is
     * then either created with x.a from the component class and arguments or reused, each through
     * a separate transaction.
     */
    private void navigateTo(ComponentTask componentTask) {
        try {
            x currentFragment = this.C.a(R.id.content_frame);
            x nextFragment = this.C.a(componentTask.key);

            if (currentFragment != null) {
                if (currentFragment.equals(nextFragment)) {
                    return;
                }
                if (currentFragment instanceof ContentFragmentCallback) {
                    ((ContentFragmentCallback) currentFragment).onLeave();
                }

                aq currentTransaction = createTransaction();
                currentTransaction.c(currentFragment);
                currentTransaction.c();

                for (int i = 0; i < this.adapter.getCount(); i++) {
                    Object current = this.adapter.getItem(i);
                    if (current instanceof NavigationItem) {
                        NavigationItem item = (NavigationItem) current;
                        item.setSelected(false);
                    }
                }
            }
            // A new fragment is registered under the task key. a() with content_frame is used when
            // the frame was empty, and b() otherwise.
            if (nextFragment == null) {
                aq nextTransaction = createTransaction();
                nextFragment = x.a(D, componentTask.componentClass.getName(), componentTask.arguments);

                if (currentFragment == null) {
                    nextTransaction.a(R.id.content_frame, nextFragment, componentTask.key);
                } else {
                    nextTransaction.b(nextFragment, componentTask.key);
                }
                nextTransaction.c();
            } else {
                aq nextTransaction = createTransaction();
                nextTransaction.d(nextFragment);
                nextTransaction.c();
            }

            // An incoming fragment that implements ContentFragmentCallback receives the task's
            // arguments, whether it was just created or reused.
            if (nextFragment instanceof ContentFragmentCallback) {
                ((ContentFragmentCallback) nextFragment).onNavigationArguments(componentTask.arguments);
            }

            // The selection moves to the new item after the loop above has cleared all the others;
            // then the list redraws.
            this.currentItem = componentTask;
            this.currentItem.setSelected(true);

            this.adapter.notifyDataSetChanged();

            if (this.listener != null) {
                this.listener.onNavigationChanged();
            }
        } finally {
            // Runs even after the early return or an exception. commit() writes the key
            // synchronously. D, cast to SDMMainActivity, closes an open drawer unless drawerLocked
            // is set.
            settings.getPreferences().edit().putString("main.mainui.lastopen", componentTask.key).commit();
            SDMMainActivity mainActivity = (SDMMainActivity) D;
            if (!mainActivity.drawerLocked && mainActivity.isDrawerOpen()) {
                mainActivity.closeDrawer();
            }
        }
    }

    /**
     * Returns null for a titleless item such as one-click, the item's title otherwise, and
     * c(R.string.app_name) when no item is current.
     */
    public final String getTitle() {
        return this.currentItem != null ? (this.currentItem.hideTitle ? null : this.currentItem.title) : c(R.string.app_name);
    }

    /**
     * Returns null while C is null.
     */
    public final x getCurrentFragment() {
        return C == null ? null : C.a(R.id.content_frame);
    }

    /**
     * Finds the first NavigationItem whose key equals key. Only a ComponentTask match triggers
     * navigation, and the given arguments, even null, replace the item's stored ones. Returns true
     * only in that case, which lets d(Bundle) fall back to the first item.
     */
    public final boolean navigateByKey(String key, Bundle arguments) {
        NavigationItem selectedItem = null;
        boolean selected = false;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof NavigationItem && ((NavigationItem) adapter.getItem(i)).key.equals(key)) {
                selectedItem = (NavigationItem) adapter.getItem(i);
                break;
            }
        }
        if (selectedItem instanceof ComponentTask) {
            ComponentTask ct = (ComponentTask) selectedItem;
            ct.arguments = arguments;
            navigateTo(ct);
            selected = true;
        }
        return selected;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (this.adapter.getItem(position) instanceof ComponentTask) {
            navigateTo((ComponentTask) this.adapter.getItem(position));
        } else if (this.adapter.getItem(position) instanceof NavigationSeparatorItem) {
            this.adapter.getItem(position);
        }
    }
}
