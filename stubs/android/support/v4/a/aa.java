package android.support.v4.a;

import android.app.Activity;

/** Stand-in for the support library's FragmentActivity (short name aa), on the framework Activity. */
public class aa extends Activity {
    public af b_3 = new ag(getFragmentManager());

    public af getSupportFragmentManager() {
        return b_3;
    }

    /** supportInvalidateOptionsMenu */
    public void d() {
        invalidateOptionsMenu();
    }

    public void supportInvalidateOptionsMenu() {
        d();
    }
}
