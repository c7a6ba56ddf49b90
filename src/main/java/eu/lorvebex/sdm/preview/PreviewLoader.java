/*
 * Coordinates background preview building for one kind of preview, with subclasses supplying
 * createPreview. getPreview answers from memory or enqueues; requests for the same key are grouped
 * in pending so one task serves them all, inProgress marks keys being built, and queue holds keys
 * waiting for one of two slots. All three are changed under lock, and LoadTask releases or reuses
 * the slot when it finishes.
 */
package eu.lorvebex.sdm.preview;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

import eu.lorvebex.sdm.tools.Logger;

public abstract class PreviewLoader {
    /**
     * Each key maps to the requests waiting for it; entries are removed by the task that builds
     * the key.
     */
    final Map pending = new ConcurrentHashMap();  // Map<cacheKey, List<PreviewRequest>>
    final Set inProgress = new HashSet(); // Set<cacheKey>
    /**
     * A stack, so the most recently requested key waiting for a slot is built first.
     */
    final Stack queue = new Stack(); // Stack<cacheKey>
    final Object lock = new Object();
    /**
     * Two fair permits match the two pool threads; a permit stays held for as long as a chain of
     * tasks keeps running.
     */
    final Semaphore slots = new Semaphore(2, true);
    final ExecutorService executor = Executors.newFixedThreadPool(2);
    final Context context;
    final PreviewCache cache;

    PreviewLoader(Context context, PreviewCache cache) {
        // The application context is kept so the loader does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.cache = cache;
    }

    public final boolean hasPendingLoads() {
        boolean hasPending;
        synchronized (this.lock) {
            // Keys still being built count as pending, because pending keeps them until their task
            // finishes.
            hasPending = (this.queue.isEmpty() && this.pending.isEmpty()) ? false : true;
        }
        return hasPending;
    }

    public final synchronized void stopLoading() {
        Logger.debug("SDM:Preview:ALoader", "Stopping loading...");
        // Only waiting work is dropped; running tasks finish and cache their preview, but with
        // pending cleared they notify no one.
        synchronized (this.lock) {
            this.queue.clear();
            this.pending.clear();
        }
    }

    public final Bitmap getPreview(PreviewRequest request) {
        // Only memory is checked here so this call never touches disk; disk lookup happens in
        // LoadTask.
        Bitmap bitmap = this.cache.get(request.key, false);
        if (bitmap == null) {
            Logger.verbose("SDM:Preview:ALoader", "Preview not in LRU new request:" + request.key);
            enqueue(request);
        } else {
            Logger.verbose("SDM:Preview:ALoader", "LRU had preview, direct supply:" + request.key);
        }
        return bitmap;
    }

    protected abstract Bitmap createPreview(PreviewRequest previewRequest, int i);

    /**
     * A request for a key that already has waiters is added only when no waiter shares its caller
     * tag by reference, and a null tag always adds; e.g. two rows asking for one key with
     * different tags both receive the bitmap.
     */
    private void enqueue(PreviewRequest request) {
        boolean found = true;
        List list;
        synchronized (this.lock) {
            if (!this.pending.containsKey(request.key)) {
                List list1 = new ArrayList();
                list1.add(request);
                this.pending.put(request.key, list1);
            } else {
                list = (List) this.pending.get(request.key);
                if (request.getCallerTag() != null) {
                    found = false;
                    Iterator it2 = list.iterator();
                    while (it2.hasNext()) {
                        if (((PreviewRequest) it2.next()).getCallerTag() == request.getCallerTag()) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        list.add(request);
                        Logger.verbose("SDM:Preview:ALoader", "Req:No callertag match, adding:" + request.key);
                    } else {
                        Logger.verbose("SDM:Preview:ALoader", "Req:Callertag match NOT adding:" + request.key);
                    }
                } else {
                    list.add(request);
                    Logger.verbose("SDM:Preview:ALoader", "Req:Callertag is null, adding :" + request.key);
                }
            }
        }
        // If the key is not already being built it starts at once when a permit is free; otherwise
        // it moves to the top of the queue, so a repeated request jumps ahead without being queued
        // twice.
        synchronized (this.lock) {
            if (!this.inProgress.contains(request.key)) {
                if (this.slots.tryAcquire()) {
                    Logger.verbose("SDM:Preview:ALoader", "Pool has space launching task :" + request.key);
                    this.inProgress.add(request.key);
                    this.executor.execute(new LoadTask(this, request));
                } else {
                    this.queue.remove(request.key);
                    this.queue.push(request.key);
                }
            }
        }
    }
}
