package android.support.v4.a;

import android.app.FragmentTransaction;

/** Stand-in for the support library's FragmentTransaction (short name aq), handing on to the framework's. */
public final class aq {
    private final af fm;
    private final FragmentTransaction t;

    aq(af fm, FragmentTransaction t) {
        this.fm = fm;
        this.t = t;
    }

    /** add(fragment, tag): no container, as for dialogs */
    public aq a(x f, String tag) {
        t.add(f.host, tag);
        return this;
    }

    /** add(container, fragment, tag) */
    public aq a(int container, x f, String tag) {
        t.add(container, f.host, tag);
        fm.container = container;
        return this;
    }

    /** add(fragment, tag) into the container where this manager last added or detached a fragment */
    public aq b(x f, String tag) {
        return a(fm.container, f, tag);
    }

    /** detach: the fragment leaves its container's lookup */
    public aq c(x f) {
        t.detach(f.host);
        if (f.host.getId() != 0) fm.container = f.host.getId();
        return this;
    }

    /** attach */
    public aq d(x f) {
        t.attach(f.host);
        return this;
    }

    /** setTransition(fade) */
    public aq a() {
        t.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        return this;
    }

    /** addToBackStack(null) */
    public aq b() {
        t.addToBackStack(null);
        return this;
    }

    /** commit */
    public int c() {
        return t.commit();
    }

    /** commitAllowingStateLoss */
    public int d() {
        return t.commitAllowingStateLoss();
    }
}
