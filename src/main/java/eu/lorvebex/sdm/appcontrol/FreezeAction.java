/*
 * Wraps the chosen app in a one-item list and starts a FreezeTask on it through the fragment, with
 * no confirmation step.
 */
package eu.lorvebex.sdm.appcontrol;

import java.util.ArrayList;

final class FreezeAction implements AppActionListener {
    final AppControlFragment fragment;

    FreezeAction(AppControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAction(AppEntry app) {
        ArrayList items = new ArrayList();
        items.add(app);
        fragment.startTask(new FreezeTask(fragment, items));
    }
}
