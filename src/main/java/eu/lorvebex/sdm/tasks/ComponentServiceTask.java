/*
 * Adds a progress listener, a service class and a stopped flag, starting false, to ComponentTask.
 */
package eu.lorvebex.sdm.tasks;

import eu.lorvebex.sdm.ProgressListener;

public final class ComponentServiceTask extends ComponentTask {
    public ProgressListener parent;
    public Class serviceClass;
    boolean stopped = false;

    public ComponentServiceTask(String priority) {
        super(priority);
    }
}
