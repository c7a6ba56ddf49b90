package android.support.v4.a;

import android.app.FragmentManager;

/** Stand-in for the support library's FragmentManagerImpl (short name ag), the type of x.C. */
public final class ag extends af {
    ag(FragmentManager m) {
        super(m);
    }
}
