/*
 * Reads file entries through one long-lived Shell instead of building a new shell per query.
 * readFiles registers a pending callback, and enqueue opens the shell on first use and runs one
 * find/stat command per file. ShellOutputCallback2 parses the output and hands it to a
 * StreamerWaitCallback, which fills the caller's list and counts the callback down. readFiles
 * blocks on callbackLock until the count reaches zero, and cancel also zeroes it to free the
 * waiter. release closes the shell, and the next request opens a new one.
 */
package eu.lorvebex.sdm.tools.delete;

import eu.lorvebex.sdm.Cancelable;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.explorer.worker.ExplorerWorkerCallback;
import eu.lorvebex.sdm.tools.shell.exec.Shell;
import eu.lorvebex.sdm.tools.shell.exec.ShellOptions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class HybridReaderStreamer implements Cancelable {
    private Shell shell;
    /**
     * Tasks waiting to run; enqueue adds a task and polls it in the same call.
     */
    private final ConcurrentLinkedQueue pending;
    final Object callbackLock;
    private final Object openLock;
    /**
     * Requests whose output has not arrived yet, guarded by callbackLock.
     */
    volatile int pendingCallbacks;
    /**
     * Guarded by openLock, together with cancelled.
     */
    public volatile Boolean shellOpen;
    private volatile boolean cancelled;
    private SDMContext environment;
    private final ShellOptions shellFactory;

    public HybridReaderStreamer(SDMContext environment, boolean useRoot) {
        this.pending = new ConcurrentLinkedQueue();
        this.pendingCallbacks = 0;
        this.callbackLock = new Object();
        this.openLock = new Object();
        this.shellOpen = Boolean.valueOf(false);
        this.cancelled = false;
        this.environment = environment;
        this.shellFactory = new ShellOptions();
        this.shellFactory.setUseRoot(useRoot);
        this.shellFactory.setTierTwo(SDMContext.isTierTwo());
        this.shellFactory.setVariable("BUSYBOX", this.environment.getSecondaryPath());
    }

    public final void release() {
        synchronized (this.openLock) {
            // A second release, or one before any request, does nothing.
            if (!this.shellOpen.booleanValue()) {
                return;
            }
            this.shellOpen = Boolean.valueOf(false);
        }
        this.shell.close();
        this.shell = null;
    }

    @Override
    public final void cancel() {
        Shell current;
        synchronized (this.openLock) {
            // Only an open shell that is not yet cancelled is cancelled; enqueue clears the flag
            // when it reopens the shell.
            if (!this.shellOpen.booleanValue() || this.cancelled) {
                return;
            }
            this.cancelled = true;
            current = this.shell;
        }
        this.pending.clear();
        if (current != null) {
            current.cancel();
        }
        release();
        // cancel is not synchronized on this, so it can run while readFiles waits and wake it by
        // zeroing the count.
        synchronized (this.callbackLock) {
            this.pendingCallbacks = 0;
            this.callbackLock.notifyAll();
        }
    }

    public final synchronized List readFile(File file, int i) throws IOException, InterruptedException {
        List arrayList;
        arrayList = new ArrayList();
        arrayList.add(file);
        return readFiles(arrayList, i);
    }

    /**
     * i is passed to buildCommand as maxdepth, with no excludes and without following links.
     */
    public final synchronized List readFiles(List list, int i) throws IOException, InterruptedException {
        List arrayList;
        arrayList = new ArrayList();
        StreamerWaitCallback streamerWaitCallback = new StreamerWaitCallback(this, arrayList);
        synchronized (this.callbackLock) {
            // Counted before the command runs, so a callback that arrives before the wait below is
            // not missed; undone if enqueue throws.
            this.pendingCallbacks++;
        }
        try {
            enqueue(list, i, streamerWaitCallback);
        } catch (IOException e) {
            synchronized (this.callbackLock) {
                this.pendingCallbacks--;
            }
            throw e;
        }
        synchronized (this.callbackLock) {
            // Loops so that a wake-up with callbacks still pending waits again.
            while (this.pendingCallbacks > 0) {
                Logger.verbose("SDM:HybridReaderStreamer", "Waiting for callbacks to finish");
                this.callbackLock.wait();
            }
            Logger.verbose("SDM:HybridReaderStreamer", "callbacks finished");
        }
        return arrayList;
    }

    private synchronized void enqueue(List list, int i, TaskCallback2 taskCallback) throws IOException {
        this.pending.add(new StreamerTask(list, i, taskCallback));
        boolean opening = false;
        synchronized (this.openLock) {
            if (!this.shellOpen.booleanValue()) {
                this.shellOpen = Boolean.valueOf(true);
                this.cancelled = false;
                opening = true;
            }
        }
        if (opening) {
            Logger.verbose("SDM:HybridReaderStreamer", "Opening shell");
            // A new shell is built and opened only when no shell object is held.
            if (this.shell == null) {
                this.shell = this.shellFactory.build();
                this.shell.open();
            }
        }
        StreamerTask streamerTask = (StreamerTask) this.pending.poll();
        if (SDMContext.isTierOne()) {
            for (File absolutePath : (List<File>) streamerTask.paths) {
                Logger.verbose("SDM:HybridReaderStreamer", absolutePath.getAbsolutePath());
            }
        }
        List arrayList = new ArrayList();
        for (File buildCommand : (List<File>) streamerTask.paths) {
            arrayList.add(HybridReader.buildCommand(buildCommand, null, streamerTask.depth, streamerTask.followLinks));
        }
        ExplorerWorkerCallback shellOutputCallback = new ShellOutputCallback2(this, streamerTask);
        String[] strArr = new String[arrayList.size()];
        strArr = (String[]) arrayList.toArray(strArr);
        this.shell.run(strArr, 0, shellOutputCallback);
    }
}
