package android.support.v7.view;

import android.view.MenuInflater;

/**
 * Stand-in for AppCompat's ActionMode under its real name (the same class as android.support.v7.c.a), wrapping the
 * framework ActionMode.
 */
public class ActionMode extends android.support.v7.c.a {
    public android.view.ActionMode m;

    public MenuInflater getMenuInflater() {
        return m.getMenuInflater();
    }

    public void finish() {
        m.finish();
    }

    public void invalidate() {
        m.invalidate();
    }

    @Override public MenuInflater a() {
        return getMenuInflater();
    }

    @Override public void a(CharSequence title) {
        m.setTitle(title);
    }

    @Override public void b(CharSequence subtitle) {
        m.setSubtitle(subtitle);
    }

    @Override public void c() {
        finish();
    }

    @Override public void d() {
        invalidate();
    }
}
