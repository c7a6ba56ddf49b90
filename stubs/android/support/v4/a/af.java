package android.support.v4.a;

import android.app.FragmentManager;

/** Stand-in for the support library's FragmentManager (short name af), handing on to the framework's. */
public abstract class af {
    final FragmentManager m;
    /** Container that the last fragment added to or detached from a container of this manager sits in. */
    int container;

    af(FragmentManager m) {
        this.m = m;
    }

    /** beginTransaction */
    public aq a() {
        return new aq(this, m.beginTransaction());
    }

    /** findFragmentById */
    public x a(int id) {
        return x.of(m.findFragmentById(id));
    }

    /** findFragmentByTag */
    public x a(String tag) {
        return x.of(m.findFragmentByTag(tag));
    }
}
