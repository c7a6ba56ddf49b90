/*
 * Once the worker is available, sets the fragment as the worker's list listener; the controller
 * argument is unused, and the worker is taken from the fragment.
 */
package eu.lorvebex.sdm.biggest;

import eu.lorvebex.sdm.AbstractWorker;
import eu.lorvebex.sdm.ui.WorkerCallback;

final class WorkerListenerBinder
	implements WorkerCallback {
    public final void onControllerAvailable(AbstractWorker controller)
    {
        fragment.getWorker().listener = fragment;
    }

	WorkerListenerBinder(BiggestFragment biggestfragment) {
        fragment = biggestfragment;
    }

    final BiggestFragment fragment;
}
