/*
 * Shows a preference screen in a ListView inside a support fragment and ties its lifecycle calls
 * to the PreferenceManager. a(Bundle) creates the manager and a(inflater, container) builds the
 * list. d(Bundle) binds the screen when havePrefs is set, then sets initDone. f_ and d() attach
 * and detach the tree click listener, and e() drops pending handler work and the list.
 */
package eu.lorvebex.sdm.ui;

import android.os.Bundle;
import android.os.Handler;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

/**
 * A preference screen as a support fragment: a ListView bound to the PreferenceManager's screen.
 * A subclass inflates and sets the screen in onCreate, sets havePrefs, and sends message 1 to
 * handler when initDone is already set; otherwise the screen is bound in onActivityCreated.
 */
public abstract class AbstractPreferenceFragment extends android.support.v4.a.x implements PreferenceClickListener {
    private static final int FIRST_REQUEST_CODE = 100;
    public PreferenceManager preferenceManager;
    public ListView listView;
    public final Handler handler = new UiMessageHandler(this);
    public boolean havePrefs;
    public boolean initDone;

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        this.preferenceManager = PreferenceHelper.createManager(D, FIRST_REQUEST_CODE);
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container) {
        this.listView = new ListView(D);
        this.listView.setId(android.R.id.list);
        this.listView.setOnKeyListener(new ListKeyListener(this));
        // Runs only after the list is returned and added to the view tree.
        this.handler.post(new FocusRunnable(this));
        return this.listView;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // A screen set after this step is not bound here; initDone tells the subclass it must ask
        // the handler instead.
        if (this.havePrefs) {
            bindPreferences();
        }
        this.initDone = true;
    }

    @Override
    public void f_() {
        super.f_();
        // Tree clicks reach onTreeClick only between this call and the clearing in d().
        PreferenceHelper.setTreeClickListener(this.preferenceManager, this);
    }

    @Override
    public void d() {
        super.d();
        // Stop is dispatched by method name through PreferenceHelper before the listener is
        // removed.
        PreferenceHelper.dispatch(this.preferenceManager, "dispatchActivityStop");
        PreferenceHelper.setTreeClickListener(this.preferenceManager, null);
    }

    @Override
    public void e() {
        // A null token removes every pending runnable and message, so none of them runs after
        // listView is nulled.
        this.handler.removeCallbacksAndMessages(null);
        this.listView = null;
        super.e();
    }

    @Override
    public void m() {
        super.m();
        PreferenceHelper.dispatch(this.preferenceManager, "dispatchActivityDestroy");
    }

    final void bindPreferences() {
        PreferenceScreen screen = PreferenceHelper.getPreferenceScreen(this.preferenceManager);
        // Nothing is bound while the subclass has set no screen, or after e() has cleared the
        // list.
        if (screen != null && this.listView != null) {
            screen.bind(this.listView);
        }
    }

    public Preference findPreference(CharSequence key) {
        // Null until a(Bundle) has created the manager.
        return this.preferenceManager == null ? null : this.preferenceManager.findPreference(key);
    }

    public final Preference a(String key) {
        return findPreference(key);
    }

    @Override
    public final boolean onTreeClick(PreferenceScreen screen, Preference preference) {
        return onPreferenceTreeClick(screen, preference);
    }

    public boolean onPreferenceTreeClick(PreferenceScreen screen, Preference preference) {
        // By default the click is not consumed; a subclass returns true to handle it.
        return false;
    }
}
