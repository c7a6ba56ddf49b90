package android.support.v7.a;

import android.support.v4.a.aa;
import android.support.v7.c.b;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/** Stand-in for AppCompat's ActionBarActivity (short name f), on the framework Activity, ActionBar and ActionMode. */
public class f extends aa {
    public final Delegate n_2 = new Delegate();

    /** Stands in for AppCompatDelegate. */
    public final class Delegate {
        /** getSupportActionBar */
        public a b() {
            return getActionBar() == null ? null : new a(getActionBar());
        }
    }

    /** startSupportActionMode */
    public android.support.v7.c.a a(final b callback) {
        final android.support.v7.view.ActionMode mode = new android.support.v7.view.ActionMode();
        // This stub starts a framework action mode and wraps it, while AppCompat builds its own
        // action mode in its action bar.
        mode.m = startActionMode(new ActionMode.Callback() {
            @Override public boolean onCreateActionMode(ActionMode m, Menu menu) {
                mode.m = m;
                return callback.a(mode, menu);
            }

            @Override public boolean onPrepareActionMode(ActionMode m, Menu menu) {
                return callback.b(mode, menu);
            }

            @Override public boolean onActionItemClicked(ActionMode m, MenuItem item) {
                return callback.a(mode, item);
            }

            @Override public void onDestroyActionMode(ActionMode m) {
                callback.a(mode);
            }
        });
        return mode.m == null ? null : mode;
    }

    public android.support.v7.c.a startActionMode(b callback) {
        return a(callback);
    }
}
