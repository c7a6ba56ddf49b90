/*
 * Base fragment that ties a screen to a worker controller and mirrors its progress in an
 * ActionProgressBar. a(LayoutInflater, ViewGroup) builds the subclass view and wires the bar's
 * cancel button; onResult stores the binder and builds the controller through createController.
 * refreshSync then registers this fragment as the controller's ProgressListener, syncs the bar,
 * runs onSyncRefresh, delivers queued WorkerCallbacks and replays stored navigation arguments.
 * Progress callbacks are posted to handler before they touch the bar. While the bar is shown,
 * runWhenIdle holds runnables in pendingRunnables, and that list's lock also guards queueing.
 * refreshSync needs a non-null controller and progressBar, so the view must exist and a binder
 * must have arrived first.
 */
package eu.lorvebex.sdm.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractWorker;
import eu.lorvebex.sdm.ProgressListener;
import eu.lorvebex.sdm.ResultCallback;
import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.tasks.ContentFragmentCallback;
import eu.lorvebex.sdm.tools.BaseTask;
import eu.lorvebex.sdm.tools.CancellableTask;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.TaskDispatcher;
import eu.lorvebex.sdm.tools.analytics.Category;
import eu.lorvebex.sdm.tools.analytics.Page;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractWorkerFragment
        extends android.support.v4.a.x
        implements ContentFragmentCallback, ResultCallback, ProgressListener, TaskDispatcher, Category, Page {
    public SDMContext settings;
    public SDMMainActivity mainActivity;
    public Handler handler;
    public ActionProgressBar progressBar;
    private SDMBinder host;
    public AbstractWorker controller;
    /**
     * Non-null only while this fragment is registered with the current controller; refreshSync
     * sets it, and onResult and e() unregister and clear it.
     */
    private ProgressListener syncListener;
    /**
     * Last task given to startTask; the cancel button cancels it before cancelling the controller.
     */
    CancellableTask currentTask;
    private Bundle pendingState;
    /**
     * Makes refreshSync pass pendingState to onStateRestored just once, then clears itself.
     */
    private boolean hasPendingState = false;
    /**
     * True while the progress bar is shown; always read and written under the pendingRunnables
     * lock.
     */
    private boolean queueing = false;
    private final List pendingRunnables = new ArrayList();
    private final List pendingCallbacks = new ArrayList();
    /**
     * Set by the first refreshSync and never reset in this class, so from then on addSyncCallback
     * calls back at once.
     */
    private boolean callbacksReady = false;
    private boolean freshStart = false;
    /**
     * Last visibility applied; comparing against it makes setProgressVisible animate only on a
     * real change.
     */
    private boolean progressVisible = false;
    /**
     * Number of menu items that existed before this fragment inflated its own, used by a(Menu) as
     * the first index of this fragment's items.
     */
    private int menuItemCountBase = 0;

    View createContentView(LayoutInflater inflater) {
        return createView(inflater);
    }

    @Override
    public final View a(LayoutInflater inflater, ViewGroup container) {
        View contentView = createContentView(inflater);
        // The subclass layout must contain an ActionProgressBar with id actionprogressbar, or the
        // cast or the calls after it fail. It stays invisible until onStart shows it.
        progressBar = ((ActionProgressBar)contentView.findViewById(R.id.actionprogressbar));
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setCancelButtonListener(new ActionCallback() {
            @Override
            public final void execute() {
                // Cancelling runs on a new thread, not the one that delivered the click. It
                // cancels the current task first, then the controller, so controller must already
                // be set by onResult.
                new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        if (currentTask != null) {
                            currentTask.cancel();
                        }
                        controller.cancel();
                    }
                }).start();
            }
        });
        return contentView;
    }

    public abstract View createView(LayoutInflater inflater);

    // Runnables are held back while the progress bar is shown and posted once it hides.
    @Override
    public final void runWhenIdle(Runnable runnable) {
        synchronized (pendingRunnables) {
            if (queueing) {
                pendingRunnables.add(runnable);
            } else if (!queueing && S != null && x_2) {
                S.post(runnable);
            }
        }
    }

    @Override
    public final void a(Activity activity) {
        // The activity must be an SDMMainActivity. settings is fetched once from the application
        // context and kept when the fragment attaches again.
        this.mainActivity = ((SDMMainActivity)activity);
        if (this.settings == null) {
            this.settings = SDMContext.getInstance(this.mainActivity.getApplicationContext());
        }
        super.a(activity);
    }

    @Override
    public void a(Bundle state) {
        this.mainActivity.setWorkerFragment(this);
        super.a(state);
    }

    @Override
    public final void onResult(SDMBinder host) {
        // Kept so startTask can submit work; until it is set, startTask does nothing.
        this.host = host;
        // Unregistering first stops the old controller from calling this fragment after it has
        // been replaced.
        if (controller != null && syncListener != null) {
            controller.removeListener(syncListener);
            syncListener = null;
        }
        controller = createController(host);
        // The controller is recreated for every binder and the sync listener moves to the new
        // one; if x_2 is false, k() refreshes later.
        if (x_2 && syncListener == null) {
            refreshSync();
        }
    }

    @Override
    public final void a(boolean hidden) {
        // Passing false hands onStateRestored the stored pendingState, which is null if no
        // navigation arguments arrived, and leaves hasPendingState unchanged.
        if (hidden) {
            onSyncReady();
        } else {
            onStateRestored(pendingState);
        }
        super.a(hidden);
    }

    public void onSyncReady() {
    }

    public void onStateRestored(Bundle pendingState) {
    }

    @Override
    public final void onNavigationArguments(Bundle dest) {
        // Stored, not applied, so refreshSync can deliver it after the controller is synced.
        this.pendingState = dest;
        this.hasPendingState = true;
    }

    @Override
    public final void onLeave() {
        this.onSyncReady();
    }

    @Override
    public void d(Bundle savedState) {
        Tracker.getInstance(D).trackPage(this);
        super.d(savedState);
        // The handler is created only once here. e() nulls it, after which every progress callback
        // is dropped by its null check.
        if (this.handler == null) {
            this.handler = new Handler();
        }
        this.i();
        if (savedState == null) {
            this.freshStart = true;
        }
    }

    @Override
    public void k() {
        // Without a controller, onResult does this refresh instead.
        if (this.controller != null) {
            this.refreshSync();
        }
        super.k();
    }

    @Override
    public void e() {
        if (this.controller != null && this.syncListener != null) {
            this.controller.removeListener(this.syncListener);
            this.syncListener = null;
        }

        if (this.handler != null) {
            // Removing with a null token discards every queued progress update that has not run
            // yet.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        super.e();
    }

    private void refreshSync() {
        // The null check stops repeated refreshes, from k() and from onResult, from adding this
        // fragment to the controller twice.
        if (syncListener == null) {
            syncListener = this;
            controller.addListener(syncListener);
        }
        // The bar follows whether the controller is already running, so a screen opened during a
        // run shows progress straight away.
        setProgressVisible(controller.isRunning());
        onSyncRefresh();
        synchronized (pendingCallbacks) {
            callbacksReady = true;
            // Queued callbacks are drained in the order they were added, and each one gets the
            // current controller.
            while (!pendingCallbacks.isEmpty()) {
                WorkerCallback callback = (WorkerCallback) pendingCallbacks.remove(0);
                callback.onControllerAvailable(getController());
                Logger.debug("SDM:AbstractWorkerUIFragment", "Delivering callback (" + callback + ")");
            }
        }
        if (hasPendingState) {
            hasPendingState = false;
            onStateRestored(pendingState);
        }
    }

    private void setProgressVisible(boolean visibility) {
        Animation animation;
        // queueing is set before the bar appears, so from here on runWhenIdle queues instead of
        // posting.
        if (visibility) {
            synchronized (pendingRunnables) {
                queueing = true;
            }
            progressBar.setStatus(controller.progress);
            progressBar.reset();
            progressBar.setVisibility(View.VISIBLE);
            // The slide-down runs only when changing from hidden; a repeated show just updates the
            // status and resets the bar.
            if (progressVisible != visibility) {
                animation = AnimationUtils.loadAnimation(mainActivity, R.anim.slide_down);
                progressBar.setAnimation(animation);
            }
        } else if (progressVisible != visibility) {
            animation = AnimationUtils.loadAnimation(mainActivity, R.anim.slide_up);
            animation.setAnimationListener(new ProgressBarHideListener(this));
            progressBar.setAnimation(animation);
        }
        progressVisible = visibility;
        mainActivity.d();
        onProgressToggled(visibility);
        // Queued runnables are copied out under the lock and posted after the lock is released, in
        // the order they were queued.
        if (!visibility) {
            List list = new ArrayList();
            synchronized (pendingRunnables) {
                queueing = false;
                list.addAll(pendingRunnables);
                pendingRunnables.clear();
            }
            for (Runnable runnable : (List<Runnable>)list) {
                S.post(runnable);
            }
        }
    }

    public abstract AbstractWorker createController(SDMBinder host);

    public abstract int getMenuResource();

    protected abstract void onSyncRefresh();

    protected abstract void onProgressToggled(boolean visibility);

    /**
     * False before any binder has arrived.
     */
    public final boolean isControllerRunning() {
        return controller != null && controller.isRunning();
    }

    protected AbstractWorker getController() {
        return controller;
    }

    public final void startTask(final BaseTask baseTask) {
        // Without a binder the task is skipped with no error. Otherwise the task reports to this
        // fragment, uses the controller as its context, and runs onPrepare and stage() on the
        // caller's thread before it goes to host.service.
        if (host != null) {
            baseTask.listener = this;
            baseTask.context = controller;
            currentTask = baseTask;
            baseTask.onPrepare();
            baseTask.context.stage();
            host.service.submit(baseTask);
        }
    }

    /**
     * Progress callbacks may come from any thread. Each one is posted to handler and touches the
     * bar only if x_2 still holds when it runs.
     */
    @Override
    public final void onTitleChanged(final String title) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (x_2) {
                        progressBar.setMessage(title);
                    }
                }
            });
        }
    }

    @Override
    public final void onMessageChanged(final String message) {
        if (handler != null) {
            // The 10 ms delay makes a sub-message sent right after a title land after that title.
            handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    if (x_2) {
                        progressBar.setSubMessage(message);
                    }
                }
            }, 10L);
        }
    }

    @Override
    public final void onStateChanged(final int progressState) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (x_2) {
                        progressBar.setProgressState(progressState);
                    }
                }
            });
        }
    }

    @Override
    public final void onProgress(final int progress, final int max) {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (x_2) {
                        progressBar.setProgress(progress);
                        progressBar.setMax(max);
                    }
                }
            });
        }
    }

    @Override
    public final void onStart() {
        // Visibility changes go through handler as well, since setProgressVisible touches views
        // and the queued runnables.
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (x_2) {
                        setProgressVisible(true);
                    }
                }
            });
        }
    }

    @Override
    public final void onReset() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public final void run() {
                    if (x_2) {
                        setProgressVisible(false);
                    }
                }
            });
        }
    }

    @Override
    public final void a(Menu menu, MenuInflater inflater) {
        // For example, 2 existing items plus 3 inflated give this fragment indexes 2 to 4.
        this.menuItemCountBase = menu.size();
        inflater.inflate(this.getMenuResource(), menu);
        super.a(menu, inflater);
    }

    @Override
    public void a(Menu menu) {
        // Only items from menuItemCountBase on are hidden, so items that were there before this
        // fragment's own are left alone. This happens only when navigation or an overlay is shown
        // and keepContentMenu is false.
        if (this.mainActivity != null && (this.mainActivity.isNavigationShown() || this.mainActivity.isOverlayShown()) && !this.mainActivity.keepContentMenu) {
            for (int i = this.menuItemCountBase; i < menu.size(); ++i) {
                menu.getItem(i).setVisible(false);
            }
        }
        super.a(menu);
    }

    public final void addSyncCallback(WorkerCallback syncCallback) {
        // Once synced, the callback runs at once on the caller's thread. Before that it is queued,
        // and contains() stops the same instance from being queued twice.
        if (callbacksReady) {
            syncCallback.onControllerAvailable(getController());
            Logger.debug("SDM:AbstractWorkerUIFragment", "Direct synccallback (" + syncCallback + ")");
            return;
        }
        Logger.debug("SDM:AbstractWorkerUIFragment", "Sync not ready, adding (" + syncCallback + ")");
        if (!pendingCallbacks.contains(syncCallback)) {
            pendingCallbacks.add(syncCallback);
        }
    }
}
