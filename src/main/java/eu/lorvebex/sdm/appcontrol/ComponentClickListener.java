/*
 * Turns a tap on a component row into a ToggleComponentTask for that component of the dialog's
 * app, started through AppControlFragment. The component is found by position in the adapter's
 * fixed key list.
 */
package eu.lorvebex.sdm.appcontrol;

import android.view.View;
import android.widget.AdapterView;

final class ComponentClickListener implements AdapterView.OnItemClickListener {
    final AppControlDialog dialog;

    ComponentClickListener(AppControlDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int position, long id) {
        String componentName = dialog.adapter.getComponentName(position);
        AppControlFragment fragment = (AppControlFragment) dialog.s;
        AppEntry app = dialog.app;
        fragment.startTask(new ToggleComponentTask(fragment, app, componentName));
    }
}
