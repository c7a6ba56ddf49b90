/*
 * Forwards every drawer event it overrides (closed, opened, slide offset and state change) to the
 * matching SDMMainActivity callback. Each forward happens before the superclass's own handling of
 * that event.
 */
package eu.lorvebex.sdm;

import android.app.Activity;
import android.support.v4.a.a;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

final class SDMDrawerToggle extends a {
    final SDMMainActivity activity;

    SDMDrawerToggle(SDMMainActivity sdmMainActivity, Activity activity, DrawerLayout drawerLayout) {
        super(activity, drawerLayout);
        this.activity = sdmMainActivity;
    }

    public final void onDrawerClosed(View view) {
        this.activity.onDrawerClosed(view);
        super.onDrawerClosed(view);
    }

    public final void onDrawerOpened(View view) {
        this.activity.onDrawerOpened(view);
        super.onDrawerOpened(view);
    }

    /**
     * The drawer view and slide offset reach the activity's onDrawerSlide unchanged, and are then
     * passed to the superclass method.
     */
    public final void a(View view, float f) {
        this.activity.onDrawerSlide(view, f);
        super.a(view, f);
    }

    /**
     * The new drawer state goes to onDrawerStateChanged first, then to the superclass method.
     */
    public final void a(int newState) {
        this.activity.onDrawerStateChanged(newState);
        super.a(newState);
    }
}
