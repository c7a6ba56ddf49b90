/*
 * Flips one component of an app between enabled and disabled. execute asks a ComponentToggler for
 * the opposite of the state stored in entry.components. Only on success does it update that map
 * and set a success title; otherwise it sets an error title. onFinished scrolls back to the app's
 * row.
 */
package eu.lorvebex.sdm.appcontrol;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.BaseTask;

final class ToggleComponentTask extends BaseTask {
    private AppEntry app;
    private String component;
    final AppControlFragment fragment;

    public ToggleComponentTask(AppControlFragment fragment, AppEntry app, String component) {
        this.fragment = fragment;
        this.app = app;
        this.component = component;
    }

    @Override
    public void execute() {
        AppControlWorker worker = (AppControlWorker) fragment.controller;
        AppEntry entry = app;
        String componentName = this.component;
        boolean res = false;
        if(worker.deploy()) {
            eu.lorvebex.sdm.tools.analytics.Tracker.getInstance(worker.context.context).trackEvent(worker, "Toggle component");
            worker.setTitleRes(R.string.working);
            worker.setMessage(entry.label);
            ComponentToggler toggler = new ComponentToggler(worker.context);
            // The component name must be a key in entry.components, or the unboxing fails. A
            // stored true asks for false, and the reverse.
            boolean afterEnabled = (!((Boolean) entry.components.get(componentName)).booleanValue());
            res = toggler.setComponentEnabled(entry, componentName, afterEnabled);
            if(res) {
                // Flipping the stored flag keeps the map in step with the state just applied.
                entry.components.put(componentName, Boolean.valueOf(!((Boolean) entry.components.get(componentName)).booleanValue()));
                worker.setTitleRes(R.string.success);
            } else worker.setTitleRes(R.string.error);
            worker.finish();
        }
        Boolean.valueOf(res);
    }

    @Override
    public void onFinished() {
        String packageName = app.packageName;
        for(int i = 0; i < fragment.appControlAdapter.getCount(); i++) {
            if(((AppEntry)fragment.appControlAdapter.getItem(i)).packageName.equals(packageName)) {
                fragment.scrollToPosition(i);
                break;
            }
        }
    }
}
