/*
 * Wraps the single AppEntry acted on in a new list and starts a KillAppTask for it through the
 * owning fragment.
 */
package eu.lorvebex.sdm.appcontrol;

import java.util.ArrayList;

final class KillAppListener implements AppActionListener {
    final AppControlFragment owner;

    KillAppListener(AppControlFragment appControlFragment) {
        this.owner = appControlFragment;
    }

    @Override
    public final void onAction(AppEntry entry) {
        ArrayList items = new ArrayList();
        items.add(entry);
        this.owner.startTask(new KillAppTask(this.owner, items));
    }
}
