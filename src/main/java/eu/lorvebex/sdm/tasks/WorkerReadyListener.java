/*
 * Receives the SDMBinder requested in NavigationFragment.f_() and links each worker-backed
 * navigation item to its worker. The binder is stored in workerManager, which d() needs later to
 * detach listeners. The list is refreshed once, after all items have been updated.
 */
package eu.lorvebex.sdm.tasks;

import android.support.v4.a.ag;

import eu.lorvebex.sdm.ResultCallback;
import eu.lorvebex.sdm.SDMBinder;

final class WorkerReadyListener implements ResultCallback {
    private final NavigationFragment fragment;

    WorkerReadyListener(NavigationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult(SDMBinder binder) {
        fragment.workerManager = binder;
        NavigationFragment f = fragment;
        ag fm = fragment.C;
        // Attach a progress listener to every worker-backed item and show the worker's current progress
        for (int i = 0; i < f.adapter.getCount(); i++) {
            if (f.adapter.getItem(i) instanceof NavigationItem) {
                NavigationItem cst = (NavigationItem) f.adapter.getItem(i);
                if (f.adapter.getItem(i) instanceof ComponentServiceTask) {
                    ComponentServiceTask cst2 = (ComponentServiceTask) cst;
                    // A non-null parent means a listener is already attached, so repeated results
                    // never add a second one; this parent reference is also what d() removes.
                    if (cst2.parent == null) {
                        NavigationProgressListener progresslistener = new NavigationProgressListener(f, cst2);
                        binder.service.getWorker(cst2.serviceClass).addListener(progresslistener);
                        cst2.parent = progresslistener;
                    }
                    // Seeds the subtitle with the worker's current progress title, so a running
                    // task shows its state before any event arrives.
                    cst2.subtitle = binder.service.getWorker(cst2.serviceClass).progress.title;
                }
            }
        }
        f.adapter.notifyDataSetChanged();
    }
}
