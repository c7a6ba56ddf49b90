/*
 * Describes a worker by class name and a list of actions, and converts to and from a Bundle under
 * the keys workerClass and actions. build refuses a null class name; the Bundle constructor
 * restores both fields from those keys.
 */
package eu.lorvebex.sdm.scheduler;

import android.os.Bundle;

import java.util.ArrayList;

public class WorkerSpec {
    /**
     * Starts empty in the class constructor; build puts it as a parcelable list, so its elements
     * must be Parcelable.
     */
    public final ArrayList actions;
    public String workerClassName;

    public WorkerSpec(Class workerClass) {
        super();
        this.workerClassName = workerClass.getName();
        this.actions = new ArrayList();
    }

    /**
     * Keys must match build; missing keys leave workerClassName or actions null.
     */
    public WorkerSpec(Bundle args) {
        super();
        this.workerClassName = args.getString("workerClass");
        this.actions = ((ArrayList)args.getParcelableArrayList("actions"));
    }

    public final Bundle build() {
        Bundle bundle = new Bundle();
        // Fails before writing anything, so a Bundle is never produced without a worker class
        // name.
        if (this.workerClassName == null) {
            throw new RuntimeException("Worker class was NULL");
        }

        bundle.putString("workerClass", this.workerClassName);
        bundle.putParcelableArrayList("actions", this.actions);
        return bundle;
    }
}
