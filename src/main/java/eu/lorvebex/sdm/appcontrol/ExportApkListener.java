/*
 * Wraps the single AppEntry acted on in a new list and starts an ExportApkTask for it through the
 * owning fragment.
 */
package eu.lorvebex.sdm.appcontrol;

import java.util.ArrayList;

final class ExportApkListener implements AppActionListener {
    final AppControlFragment owner;

    ExportApkListener(AppControlFragment appControlFragment) {
        this.owner = appControlFragment;
    }

    @Override
    public final void onAction(AppEntry entry) {
        ArrayList items = new ArrayList();
        items.add(entry);
        this.owner.startTask(new ExportApkTask(this.owner, items));
    }
}
