package android.support.v4.a;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.k;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;

/** Stand-in for the support library's ActionBarDrawerToggle (short name a): a drawer listener that the home button toggles. */
public class a implements k {
    final DrawerLayout drawer;

    public a(Activity activity, DrawerLayout drawer) {
        this.drawer = drawer;
    }

    /** Opens or closes the drawer when the action bar's home item is chosen. */
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item == null || item.getItemId() != android.R.id.home) return false;
        if (drawer.isDrawerOpen(Gravity.START)) drawer.closeDrawer(Gravity.START);
        else drawer.openDrawer(Gravity.START);
        return true;
    }

    @Override public void onDrawerOpened(View view) {
    }

    @Override public void onDrawerClosed(View view) {
    }

    @Override public void a(View view, float offset) {
    }

    @Override public void a(int state) {
    }
}
