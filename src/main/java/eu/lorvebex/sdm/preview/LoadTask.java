/*
 * Runs one preview load on the loader's pool: it tries the disk cache, otherwise builds the
 * preview and stores it, then hands its pool slot on. Under the loader's lock it retires the key,
 * takes every request waiting on it, and either starts the most recently queued key or frees a
 * semaphore permit, so at most two chains run at once. Listeners are called afterwards, outside
 * the lock.
 */
package eu.lorvebex.sdm.preview;

import android.graphics.Bitmap;
import android.os.Process;

import java.util.List;

import eu.lorvebex.sdm.tools.Logger;

final class LoadTask implements Runnable {
    final PreviewLoader loader;
    private final PreviewRequest request;

    public LoadTask(PreviewLoader loader, PreviewRequest request) {
        this.loader = loader;
        this.request = request;
    }

    @Override
    public final void run() {
        // 19 is the lowest thread priority, keeping preview work from slowing the UI thread.
        Process.setThreadPriority(19);
        Bitmap preview = null;
        // Disk is read only when the request allows disk caching; the caller already checked
        // memory.
        if (this.request.diskCache) {
            Logger.verbose("SDM:Preview:ALoader", "Checking disk cache           :" + this.request.key);
            preview = this.loader.cache.get(this.request.key, true);
            if (preview != null) {
                Logger.verbose("SDM:Preview:ALoader", "Got preview from disk cache   :" + this.request.key);
            }
        }
        if (preview == null) {
            Logger.verbose("SDM:Preview:ALoader", "Building preview bitmap ...   :" + this.request.key);
            preview = this.loader.createPreview(this.request, this.request.size);
            Logger.verbose("SDM:Preview:ALoader", "... preview bitmap build.     :" + this.request.key);
            if (preview != null) {
                // Null previews are never cached, so a failed build is tried again on the next
                // request.
                this.loader.cache.put(this.request.key, preview, this.request.diskCache);
                Logger.verbose("SDM:Preview:ALoader", "New preview != NULL -> caching:" + this.request.key);
            }
        }
        List<PreviewRequest> requests = null;
        synchronized (this.loader.lock) {
            this.loader.inProgress.remove(this.request.key);
            requests = (List<PreviewRequest>) this.loader.pending.remove(this.request.key);
            // The permit is released only when nothing is queued; otherwise this task keeps it and
            // passes it to the next key, which is why that key is marked in progress here.
            if (this.loader.queue.isEmpty()) {
                this.loader.slots.release();
            } else {
                String key = (String) this.loader.queue.pop();
                Logger.verbose("SDM:Preview:ALoader", "Chaining new task from queue  :" + this.request.key);
                // The first request stored for the queued key drives the build; the others are
                // notified when that task finishes.
                PreviewRequest nextRequest = (PreviewRequest) ((List) this.loader.pending.get(key)).get(0);
                this.loader.inProgress.add(key);
                this.loader.executor.execute(new LoadTask(this.loader, nextRequest));
            }
        }
        // If stopLoading cleared pending meanwhile, requests is null and no listener is told;
        // listeners may receive null when no preview could be built.
        if (requests != null) {
            for (PreviewRequest waiting : requests) {
                if (waiting.listener != null) {
                    waiting.listener.onBitmapLoaded(preview);
                }
            }
        }
    }
}
