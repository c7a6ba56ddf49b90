/*
 * Runs the launcher screen on top of the service-binding base class. onCreate registers a receiver
 * for the busybox-unavailable broadcast, builds the drawer, and adds or recovers the navigation
 * fragment, which reports back through onNavigationChanged. Drawer events, back presses and the
 * menu key go to the drawer first and then to whichever fragment the navigation fragment reports
 * as current, if that fragment implements the matching interface. The worker fragment given to
 * setWorkerFragment waits in the base class's binder queue and decides isTaskRunning. The receiver
 * registered in onCreate is unregistered in onDestroy, so the two calls must stay paired.
 */
package eu.lorvebex.sdm;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.a.af;
import android.support.v4.a.x;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.preferences.GlobalPreferencesActivity;
import eu.lorvebex.sdm.statistics.StatisticsDialogFragment;
import eu.lorvebex.sdm.tasks.NavigationFragment;
import eu.lorvebex.sdm.tasks.NavigationListener;
import eu.lorvebex.sdm.tools.ActivityHelper;
import eu.lorvebex.sdm.ui.AbstractWorkerFragment;

/**
 * The launcher screen: a drawer with the navigation list and the tool fragments in content_frame.
 */
public class SDMMainActivity extends SDMServiceActivity implements NavigationListener {
    public SharedPreferences preferences;
    public af fragmentManager;
    /**
     * While true, the menu key leaves the drawer alone and isActionBarOpaque reports true.
     */
    public boolean drawerLocked = false;
    public boolean keepContentMenu = false;
    /**
     * True only between onResume and onPause.
     */
    public boolean isActive = false;
    private DrawerLayout drawerLayout;
    private SDMDrawerToggle drawerToggle;
    private NavigationFragment navigationFragment;
    private AbstractWorkerFragment workerFragment;
    private BusyBoxErrorReceiver busyBoxErrorReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setup(this);
        super.onCreate(savedInstanceState);
        SDMContext sdmContext = SDMContext.getInstance(this);
        sdmContext.initDebugMode();
        this.preferences = sdmContext.getPreferences();
        this.fragmentManager = this.b_3;
        this.busyBoxErrorReceiver = new BusyBoxErrorReceiver(this);
        // Registered as not exported, so only broadcasts from inside this app reach the receiver;
        // it stays registered until onDestroy.
        registerReceiver(this.busyBoxErrorReceiver, new IntentFilter("eu.lorvebex.sdm.action.BUSYBOX_UNAVAILABLE"), RECEIVER_NOT_EXPORTED);
        setContentView(R.layout.activity_main);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.drawerLayout.setOnKeyListener(new KeyUpListener(this));
        this.drawerToggle = new SDMDrawerToggle(this, this, this.drawerLayout);
        this.drawerLayout.addDrawerListener(this.drawerToggle);
        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // On a fresh start the navigation fragment is added under its class name as tag. After a
        // restart the framework has already restored it, so it is looked up by that same tag
        // instead of being added a second time.
        if (savedInstanceState == null) {
            this.navigationFragment = new NavigationFragment();
            this.b_3.a().a(R.id.navigation_drawer, this.navigationFragment, NavigationFragment.class.getName()).c();
        } else {
            this.navigationFragment = (NavigationFragment) this.b_3.a(NavigationFragment.class.getName());
        }
        // Set in both branches: a fragment restored by the framework is a new instance, so it has
        // no listener until this line runs.
        this.navigationFragment.listener = this;
        // Runs on its own thread, so onCreate does not wait for it.
        new Thread(new BaseRadioHelloTask(sdmContext)).start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that onResume, which follows, reads the new intent's
        // "switch" extra instead of the old one's.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isActive = true;
        // The scheduler's notification asks for a screen with the "switch" extra.
        String key = getIntent().getStringExtra("switch");
        if (key != null) {
            // Removed before navigating, so a later onResume with the same intent, e.g. after
            // coming back from settings, does not jump to that screen again.
            getIntent().removeExtra("switch");
            this.navigationFragment.navigateByKey(key, null);
        }
    }

    @Override
    protected void onPause() {
        this.isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(this.busyBoxErrorReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_settings) {
            startActivity(new Intent(this, GlobalPreferencesActivity.class));
            return true;
        } else if (item.getItemId() == R.id.menu_statistics) {
            StatisticsDialogFragment.newInstance().show(this.b_3, StatisticsDialogFragment.class.getName());
            return true;
        }
        // Items not handled above go to the drawer toggle first, and reach the base class only
        // when the toggle returns false.
        return this.drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The menu key toggles the drawer unless the drawer is locked; while it is locked the key
        // goes on to the base class.
        if (keyCode == KeyEvent.KEYCODE_MENU && !this.drawerLocked) {
            if (isDrawerOpen()) {
                closeDrawer();
            } else {
                this.drawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then asks the current screen, and only after both
        // falls through to the default behaviour.
        if (isDrawerOpen()) {
            closeDrawer();
            return;
        }
        x current = this.navigationFragment.getCurrentFragment();
        // A screen that is ready handles back itself, e.g. by going up one folder.
        if (current instanceof ReadyCheck && ((ReadyCheck) current).isReady()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public final void onNavigationChanged() {
        setTitle(this.navigationFragment.getTitle());
    }

    /**
     * The fragment's class name is used as the navigation key.
     */
    public final void showFragment(Class fragmentClass, Bundle arguments) {
        this.navigationFragment.navigateByKey(fragmentClass.getName(), arguments);
    }

    /**
     * Kept for isTaskRunning and passed to requestBinder, so the fragment gets the binder at once
     * or, if the service is not connected yet, as soon as it connects.
     */
    public final void setWorkerFragment(AbstractWorkerFragment fragment) {
        this.workerFragment = fragment;
        requestBinder(fragment);
    }

    public final boolean isDrawerOpen() {
        return this.drawerLayout.isDrawerOpen(Gravity.START);
    }

    public final void closeDrawer() {
        this.drawerLayout.closeDrawer(Gravity.START);
    }

    public final boolean isNavigationShown() {
        return isDrawerOpen();
    }

    public final boolean isOverlayShown() {
        return false;
    }

    /**
     * The action bar counts as opaque only while the drawer is locked.
     */
    public final boolean isActionBarOpaque() {
        return this.drawerLocked;
    }

    public final boolean isTaskRunning() {
        return this.workerFragment != null && this.workerFragment.isControllerRunning();
    }

    public final void exit() {
        finish();
    }

    /**
     * Opening and closing each run an extra step before forwarding, while slide and state events
     * are only forwarded. Each event is forwarded only when the current screen is a
     * DrawerListener.
     */
    final void onDrawerOpened(View view) {
        d();
        if (contentDrawerListener() != null) contentDrawerListener().onDrawerOpened(view);
    }

    final void onDrawerClosed(View view) {
        d();
        if (contentDrawerListener() != null) contentDrawerListener().onDrawerClosed(view);
    }

    final void onDrawerSlide(View view, float offset) {
        if (contentDrawerListener() != null) contentDrawerListener().onDrawerSlide(view, offset);
    }

    final void onDrawerStateChanged(int state) {
        if (contentDrawerListener() != null) contentDrawerListener().onDrawerStateChanged(state);
    }

    /**
     * Gives null when there is no current fragment, since instanceof is false for null, and also
     * when the current fragment does not listen to the drawer.
     */
    private DrawerLayout.DrawerListener contentDrawerListener() {
        x current = this.navigationFragment.getCurrentFragment();
        return current instanceof DrawerLayout.DrawerListener ? (DrawerLayout.DrawerListener) current : null;
    }
}
