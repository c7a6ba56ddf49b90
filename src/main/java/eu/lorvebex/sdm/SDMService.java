/*
 * Serves both bound and started clients. Bound clients get the SDMBinder, and through it
 * getWorker, which builds each worker by reflection on first use and caches it per class, and
 * submit, which queues tasks on one shared cached thread pool. Started intents that carry a task
 * list are handled on that same pool. onCreate may open the storage access screen and park one
 * pool thread on storageLock until that screen notifies it.
 */
package eu.lorvebex.sdm;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import eu.lorvebex.sdm.scheduler.SchedulerCallback;
import eu.lorvebex.sdm.scheduler.WorkerSpec;
import eu.lorvebex.sdm.tools.CancellableTask;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.storage.StorageSecurity;
import eu.lorvebex.sdm.tools.storage.StorageVolume;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Owns one worker per tool class, made on first request, and runs tasks on background threads.
 * Intents carrying "service.tasklist" (WorkerSpec bundles) run each spec's actions through its
 * worker's onSchedule, then complete the wakeful intent.
 */
public class SDMService extends Service {
    /**
     * Monitor the storage thread in onCreate waits on; whatever wakes it must hold this lock to
     * call notify.
     */
    public final Object storageLock = new Object();
    private final SDMBinder binder = new SDMBinder(this);
    private final Map<Class, AbstractWorker> workers = new HashMap<>();
    /**
     * A cached pool gives each task an idle thread or a new one, so a task blocked on storageLock
     * does not hold up later tasks.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new PriorityThreadFactory());

    /**
     * Off the main thread, as building the volumes runs shells: a public volume that can't be written and has no tree
     * URI opens LollipopAskForStorageAccessActivity, and this thread waits until its closeActivity wakes it.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                SDMContext sdmContext = getAppCore();
                // Skipped when the user chose not to be asked again, or when every public volume
                // is writable or already has a tree URI.
                if (sdmContext.getPreferences().getBoolean("storage.mapper.dontshowagain", false) || !needsStorageAccess(sdmContext)) {
                    return;
                }
                // The activity is started while this thread holds the lock. A notify from the
                // activity needs the same lock, so it cannot run before wait() has released it,
                // and the wake-up cannot be lost.
                synchronized (storageLock) {
                    startActivity(new Intent(SDMService.this, LollipopAskForStorageAccessActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    try {
                        storageLock.wait();
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag, then carries on as if the screen had
                        // closed.
                        Thread.currentThread().interrupt();
                    }
                }
                Logger.info("SDM:Service", "Storage access screen closed, going on.");
            }
        });
    }

    /**
     * True when a public volume is not writable and has no granted tree URI.
     */
    private static boolean needsStorageAccess(SDMContext sdmContext) {
        for (StorageVolume volume : sdmContext.getStorageManager().storages) {
            if (volume.securityType == StorageSecurity.PUBLIC && !volume.isWritable() && volume.documentsProviderUri == null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("service.tasklist")) {
            Logger.info("SDM:Service", "Tasklist received from " + intent.getStringExtra("origin"));
            // The list is read on the calling thread. Its specs then run in one background task,
            // one after another, in list order.
            final ArrayList<Bundle> tasks = intent.getParcelableArrayListExtra("service.tasklist");
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        for (Bundle bundle : tasks) {
                            WorkerSpec spec = new WorkerSpec(bundle);
                            // The worker comes from the same per-class cache the screens use, so a
                            // scheduled run works on the instance a screen would see.
                            AbstractWorker worker = getWorker(Class.forName(spec.workerClassName));
                            worker.stage();
                            ((SchedulerCallback) worker).onSchedule(spec);
                        }
                    } catch (ClassNotFoundException e) {
                        // The loop is inside the try, so an unknown class name also skips every
                        // spec after it.
                        e.printStackTrace();
                    } finally {
                        // Runs whether the list finished or failed, so the wakeful intent is
                        // completed either way.
                        new IntentCompletionTask(SDMService.this, intent).run();
                    }
                }
            });
        }
        // Not sticky: if the process dies, the system does not restart the service to redeliver
        // the intent.
        return START_NOT_STICKY;
    }

    public final SDMContext getAppCore() {
        return SDMContext.getInstance(this);
    }

    /**
     * Synchronized, so two threads asking for the same class at the same time get one instance.
     * The class needs a public constructor taking SDMContext. Any reflection failure becomes a
     * RuntimeException naming the class, nothing is cached, and the next call tries again.
     */
    public final synchronized AbstractWorker getWorker(Class workerClass) {
        AbstractWorker worker = workers.get(workerClass);
        if (worker == null) {
            try {
                worker = (AbstractWorker) workerClass.getConstructor(SDMContext.class).newInstance(getAppCore());
            } catch (Exception e) {
                throw new RuntimeException("Can't create worker " + workerClass.getName(), e);
            }
            workers.put(workerClass, worker);
            Logger.debug("SDM:Service", "Created worker " + workerClass.getSimpleName());
        }
        return worker;
    }

    /**
     * Shares the pool with scheduled task lists and the storage check.
     */
    public final void submit(CancellableTask task) {
        executor.execute(task);
    }
}
