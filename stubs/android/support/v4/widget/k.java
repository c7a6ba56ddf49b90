package android.support.v4.widget;

import android.view.View;

/**
 * Stand-in for the support library's DrawerLayout.DrawerListener under its short name (k): a DrawerListener whose
 * slide and state callbacks hand on to the short forms.
 */
public interface k extends DrawerLayout.DrawerListener {
    /** onDrawerSlide */
    void a(View drawerView, float slideOffset);

    /** onDrawerStateChanged */
    void a(int newState);

    @Override default void onDrawerSlide(View drawerView, float slideOffset) {
        a(drawerView, slideOffset);
    }

    @Override default void onDrawerStateChanged(int newState) {
        a(newState);
    }
}
