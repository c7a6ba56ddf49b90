package android.support.v7.c;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Stand-in for AppCompat's ActionMode.Callback (short name b). The stand-in's action modes call the short forms; by
 * default these hand on to the long forms, both the one typed {@link a} and the one typed
 * {@link android.support.v7.view.ActionMode} (the same class under its real name), each of whose defaults does nothing.
 */
public interface b {
    /** onCreateActionMode */
    default boolean a(a mode, Menu menu) {
        boolean ok = onCreateActionMode(mode, menu);
        return mode instanceof ActionMode ? onCreateActionMode((ActionMode) mode, menu) && ok : ok;
    }

    /** onPrepareActionMode */
    default boolean b(a mode, Menu menu) {
        boolean done = onPrepareActionMode(mode, menu);
        return mode instanceof ActionMode ? onPrepareActionMode((ActionMode) mode, menu) || done : done;
    }

    /** onActionItemClicked */
    default boolean a(a mode, MenuItem item) {
        boolean done = onActionItemClicked(mode, item);
        return mode instanceof ActionMode ? onActionItemClicked((ActionMode) mode, item) || done : done;
    }

    /** onDestroyActionMode */
    default void a(a mode) {
        onDestroyActionMode(mode);
        if (mode instanceof ActionMode) onDestroyActionMode((ActionMode) mode);
    }

    default boolean onCreateActionMode(a mode, Menu menu) {
        return true;
    }

    default boolean onPrepareActionMode(a mode, Menu menu) {
        return false;
    }

    default boolean onActionItemClicked(a mode, MenuItem item) {
        return false;
    }

    default void onDestroyActionMode(a mode) {
    }

    default boolean onCreateActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    default boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    default boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    default void onDestroyActionMode(ActionMode mode) {
    }

    default void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
    }
}
