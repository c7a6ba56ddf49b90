/*
 * Runs the shared lifecycle and progress reporting for background jobs. An atomic state moves from
 * idle to staged to deployed and back, while a WorkerProgress object holds the current title,
 * message, progress state and counts. Each setter writes into that object and then calls every
 * registered ProgressListener, and addListener replays the object so late listeners catch up.
 * Callers stage() a worker, deploy() it and finish() it. cancel() can come at any non-idle point:
 * it ends a staged worker at once or hands a deployed one to onCancel().
 */
package eu.lorvebex.sdm;

import android.content.SharedPreferences;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.IpcFunnel;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.analytics.Category;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractWorker implements Cancelable, Category {
    public String description;
    public SDMContext context;
    public SharedPreferences prefs;
    /**
     * Holds what listeners were last told; addListener replays it and finish() clears it.
     */
    public WorkerProgress progress = new WorkerProgress();
    /**
     * Volatile so a running job sees a cancel made on another thread; only stage() clears it
     * again.
     */
    public volatile Boolean canceled = false;
    int index;
    /**
     * A concurrent queue lets listeners be added or removed while another thread walks it, without
     * a ConcurrentModificationException.
     */
    private ConcurrentLinkedQueue listeners = new ConcurrentLinkedQueue<>();
    // 0 = idle, 1 = staged, 2 = deployed
    private AtomicInteger state = new AtomicInteger(0);

    AbstractWorker(SDMContext sdmContext) {
        this.context = sdmContext;
        this.prefs = sdmContext.getPreferences();
    }

    public final void setDescriptionFromRes(int index, int descriptionRes) {
        this.index = index;
        this.description = this.context.context.getString(descriptionRes);
    }

    public IpcFunnel getTools() {
        return this.context.getContextHelper();
    }

    public final String getString(int resId) {
        return this.context.context.getString(resId);
    }

    public final String getItemsLabel(Object... format) {
        return this.context.context.getString(R.string.x_items, format);
    }

    public final boolean isRunning() {
        return this.state.get() != 0;
    }

    private synchronized boolean isIdle() {
        return this.state.get() == 0;
    }

    private synchronized boolean isStaged() {
        return this.state.get() == 1;
    }

    private synchronized boolean isDeployed() {
        return this.state.get() == 2;
    }

    public final synchronized boolean stage() {
        boolean staged = false;
        // Only an idle worker can become staged; a staged or deployed worker keeps its state and
        // false is returned.
        if (!this.state.compareAndSet(0, 1)) {
            if (this.state.get() == 1) {
                Logger.warn("SDM:AbstractWorker", "We are already STAGED");
            }

            if (this.state.get() == 2) {
                Logger.warn("SDM:AbstractWorker", "Can't enter STAGED mode, we are already DEPLOYED");
            }
        } else {
            // Clears flags left by an earlier cancel, since neither finish() nor resetIfCanceled()
            // resets them.
            this.canceled = false;
            this.progress.canceled = false;
            this.setTitleRes(R.string.in_queue);
            // This is the progress state sent to listeners, separate from the lifecycle state in
            // the state field.
            this.setState(0);

            for (ProgressListener listener : (ConcurrentLinkedQueue<ProgressListener>) this.listeners) {
                listener.onStart();
            }

            staged = true;
        }

        return staged;
    }

    public final synchronized boolean deploy() {
        // Accepts an idle or a staged worker; only a worker already in state 2 is refused, and
        // getAndSet leaves it at 2.
        if (this.state.getAndSet(2) == 2) {
            Logger.warn("SDM:AbstractWorker", "Worker is already running!");
            return false;
        } else {
            return true;
        }
    }

    public final synchronized void finish() {
        // On an idle worker finish() does nothing, so listeners get onReset once per run. The
        // title is left as it is; resetIfCanceled and the staged branch of cancel clear it first.
        if (this.state.getAndSet(0) != 0) {
            this.progress.message = "";
            this.progress.current = 0;
            this.progress.max = 0;
            this.progress.state = 0;

            for (ProgressListener listener : (ConcurrentLinkedQueue<ProgressListener>) this.listeners) {
                listener.onReset();
            }
        }
    }

    public final synchronized boolean resetIfCanceled() {
        boolean reset = false;
        // The canceled flag stays set afterwards until the next stage().
        if (this.canceled) {
            this.setTitle("");
            this.finish();
            reset = true;
        }
        return reset;
    }

    /**
     * Hook for subclasses, called from cancel() only while deployed, and run inside that
     * synchronized method.
     */
    public void onCancel() {
    }

    @Override
    public final synchronized void cancel() {
        // A second cancel, or one on an idle worker, only logs a warning.
        if (!this.isIdle() && !this.canceled) {
            Tracker.getInstance(this.context.context).trackEvent(this, "Cancel");
            Logger.warn("SDM:AbstractWorker", "Canceling...");
            this.canceled = true;
            this.progress.canceled = true;
            this.setTitleRes(R.string.progress_canceling);
            this.setMessage("");
            this.setState(1);
            // onCancel() only signals; the worker stays in state 2 until finish() runs later.
            if (this.isDeployed()) {
                Logger.debug("SDM:AbstractWorker", "Task was deployed, telling it to cancel");
                this.onCancel();
            } else if (this.isStaged()) {
                Logger.debug("SDM:AbstractWorker", "Task was still in staging, lets just fin()");
                this.setTitle("");
                this.finish();
            }
        } else {
            Logger.warn("SDM:AbstractWorker", "Already canceled or not working!");
        }
    }

    public final void addListener(ProgressListener listener) {
        // A duplicate is not queued twice but still receives the replay below.
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        } else {
            Logger.warn("SDM:AbstractWorker", "Tried to add duplicate ProgressListener!");
        }

        // Brings the new listener up to date from the stored snapshot, or tells it to reset when
        // the worker is idle.
        if (this.isRunning()) {
            listener.onStart();
            listener.onTitleChanged(this.progress.title);
            listener.onMessageChanged(this.progress.message);
            listener.onStateChanged(this.progress.state);
            listener.onProgress(this.progress.current, this.progress.max);
        } else {
            listener.onReset();
        }

    }

    public final void removeListener(ProgressListener listener) {
        this.listeners.remove(listener);
    }

    public final void setTitleRes(int resId) {
        this.setTitle(this.context.context.getString(resId));
    }

    public final void setFormattedTitle(int resId, Object... format) {
        this.setTitle(this.context.context.getString(resId, format));
    }

    public final void setTitle(String title) {
        this.progress.title = title;

        for (ProgressListener listener : (ConcurrentLinkedQueue<ProgressListener>) this.listeners) {
            listener.onTitleChanged(this.progress.title);
        }

    }

    public final void showSearching() {
        this.setMessage(this.context.context.getString(R.string.progress_searching));
    }

    public final void setMessage(String message) {
        this.progress.message = message;

        for (ProgressListener listener : (ConcurrentLinkedQueue<ProgressListener>) this.listeners) {
            listener.onMessageChanged(this.progress.message);
        }

    }

    public final void setState(int state) {
        this.progress.state = state;

        for (ProgressListener listener : (ConcurrentLinkedQueue<ProgressListener>) this.listeners) {
            listener.onStateChanged(state);
        }

    }

    /**
     * Increments current before sending it, so with current 4 and max 10 listeners receive 5 of
     * 10. With max 1 or less, current still grows but only progress state 1 is sent.
     */
    public final void incrementProgress() {
        this.setProgress(++this.progress.current, this.progress.max);
    }

    public final void setProgress(int current, int max) {
        // A max of 0 or 1 gives no usable ratio: setProgress(3, 1) leaves current and max
        // untouched and only sets progress state 1. Otherwise state 2 is sent together with the
        // counts.
        if (max > 1) {
            this.progress.state = 2;
            this.progress.current = current;
            this.progress.max = max;

            for (ProgressListener listener : (ConcurrentLinkedQueue<ProgressListener>) this.listeners) {
                listener.onStateChanged(this.progress.state);
                listener.onProgress(this.progress.current, this.progress.max);
            }
        } else {
            this.setState(1);
        }

    }
}
