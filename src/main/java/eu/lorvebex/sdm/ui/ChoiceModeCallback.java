/*
 * Adds onItemCheckedStateChanged to b; ListChoiceModeWrapper implements it and forwards to its
 * delegate.
 */
package eu.lorvebex.sdm.ui;

import android.support.v7.c.a;

public interface ChoiceModeCallback extends android.support.v7.c.b {
    public void onItemCheckedStateChanged(a mode, int position, long id, boolean checked);
}
