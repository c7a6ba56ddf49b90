package android.support.v7.a;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;

/** Stand-in for AppCompat's ActionBar (short name a), handing on to the framework ActionBar. */
public final class a {
    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    /** setBackgroundDrawable */
    public void a(Drawable d) {
        bar.setBackgroundDrawable(d);
    }
}
