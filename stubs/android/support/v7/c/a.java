package android.support.v7.c;

import android.view.MenuInflater;

/** Stand-in for AppCompat's ActionMode (short name a); its instances are android.support.v7.view.ActionMode. */
public abstract class a {
    /** getMenuInflater */
    public abstract MenuInflater a();

    /** setTitle */
    public abstract void a(CharSequence title);

    /** setSubtitle */
    public abstract void b(CharSequence subtitle);

    /** finish */
    public abstract void c();

    /** invalidate */
    public abstract void d();
}
