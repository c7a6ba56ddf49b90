/*
 * Deletes files by running busybox commands in one long-lived shell, optionally as root.
 * deleteFiles calls runTask, which registers a TaskCallback, hands the entries to submitTask and
 * blocks until pendingCallbacks drops to zero. submitTask opens the shell lazily and builds a size
 * command followed by a delete or echo command for each entry. It runs them with a
 * ShellOutputCallback, which parses the size total and reports to the TaskCallback. cancel kills
 * the shell, drops queued tasks and wakes any waiter.
 */
package eu.lorvebex.sdm.tools.delete;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.shell.ShellUtils;
import eu.lorvebex.sdm.tools.shell.exec.Shell;
import eu.lorvebex.sdm.tools.shell.exec.ShellOptions;
import eu.lorvebex.sdm.tools.storage.StorageVolume;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.regex.Pattern;

public final class HybridDeleter implements FileDeleter {
	/**
	 * Matches the line printed by buildSizeCommand, e.g. "             350 SDMTotal", and captures
	 * the number.
	 */
	public static final Pattern sizePattern = Pattern
		    .compile("^\\s*([0-9]+)\\s+(?:SDMTotal)$");
    // Queue of delete tasks waiting for the shell
    private final ConcurrentLinkedQueue pendingTasks = new ConcurrentLinkedQueue();

    // Lock used to wait for the callbacks to finish before returning
    final Object callbackLock = new Object();
    
    // Number of callbacks that are not finished
    volatile int pendingCallbacks = 0;

    // Synchronization objects
    private final Object shellLock = new Object();
    /**
     * shellOpen and shellClosing change under shellLock; volatile lets isRunning read shellOpen
     * without taking the lock.
     */
    private volatile boolean shellOpen = false;
    private volatile boolean shellClosing = false;

    private Shell shell;
    private final ShellOptions shellOptions;

    /**
     * When false, delete commands become echo commands, so paths are printed but nothing is
     * removed.
     */
    private boolean realDelete = true;
    /**
     * When true, each entry's volume is looked up, and read-only ones are handed to
     * ShellUtils.remountReadWrite.
     */
    boolean checkMounts = false;
    private boolean restartDeadShell = false;
    private boolean usesRoot = false;
    private SDMContext context;

    @Override
    public final ByteCounter deleteFiles(List entries, boolean du)
            throws IOException, InterruptedException {
        return runTask(entries, du);
    }

    /**
     * p is passed to setRoot; BUSYBOX is exported to the shell so every command can refer to
     * $BUSYBOX.
     */
    public HybridDeleter(SDMContext sdmContext, boolean p) {
        this.context = sdmContext;
        shellOptions = new ShellOptions();
        shellOptions.setRoot(p);
        shellOptions.addVariable("BUSYBOX", this.context.getSecondaryPath());
    }

    @Override
    public final boolean isForceDelete() {
        return usesRoot;
    }

    /**
     * Also sets root as required in shellOptions, which later createShell calls use.
     */
    @Override
    public final void setForceDelete(boolean usesRoot) {
        this.usesRoot = usesRoot;
        shellOptions.setRootRequired(usesRoot);
    }

    @Override
    public final void setUseMediaStore(boolean media) {
        this.realDelete = media;
    }

    @Override
    public final boolean isUseMediaStore() {
        return this.realDelete;
    }

    @Override
    public final boolean isRunning() {
        return this.shellOpen;
    }

    /**
     * Terminates the shell but leaves the callback untouched, use this if you
     * are sure there is no tasks running
     */
    @Override
    public final void abort() {
        // Queued tasks stay in pendingTasks, and the shell is closed rather than killed.
        synchronized (shellLock) {
            if (shellOpen) {
                shellOpen = false;
                shell.close();
                shell = null;
            }
        }
    }

    @Override
    public final void cancel() {
        synchronized (shellLock) {
            if (!shellOpen) {
                return;
            }
            if (shellClosing) {
                return;
            }
            shellClosing = true;
            shellOpen = false;

            // Clearing the queue makes a submitTask that has not yet polled its task find nothing
            // and return.
            pendingTasks.clear();
            shell.kill();
            shell = null;
        }

        // Release possible waiters
        synchronized (callbackLock) {
            // Zeroing rather than decrementing frees runTask, even though no TaskCallback will run
            // for the killed task.
            pendingCallbacks = 0;
            callbackLock.notifyAll();
        }
    }

    /**
     * Synchronized, so each deleter runs one batch at a time. Waiting on callbackLock releases
     * that lock's monitor but not this object's, and cancel does not need this object's monitor.
     */
    private synchronized DeleteResult runTask(List entries, boolean du)
            throws IOException, InterruptedException {
        final DeleteResult result = new DeleteResult();

        // Build our callback object
        TaskCallback callback = new TaskCallback(this, result);

        synchronized (callbackLock) {
            // Counted before submitting, so a callback that fires quickly cannot be missed or push
            // the count below zero.
            pendingCallbacks++;
        }

        submitTask(entries, du, callback);

        synchronized (callbackLock) {
            while (pendingCallbacks > 0) {
                Logger.verbose("SDM:HybridDeleter", "Waiting for callbacks to finish");
                callbackLock.wait();
            }
            Logger.verbose("SDM:HybridDeleter", "callbacks finished");
        }

        // After codes -1 or -2, which the log treats as a dead or timed-out shell, a fresh shell
        // replaces the old one when restartDeadShell is set and no cancel is in progress.
        if (restartDeadShell && !shellClosing) {
            if (result.exitCode == -2 || result.exitCode == -1) {
                Logger.warn(
                	"SDM:HybridDeleter",
                    "Shell DIED/TIMEOUT getting new one! Exitcode:"
                        + result.exitCode);

                shell.kill();
                shell = shellOptions.createShell();
                shell.open();
            }
        }

        return result;
    }

    private synchronized void submitTask(List entries, boolean du,
                                         DeleteCallback callback) throws IOException {
        // The task is queued first and polled back once the shell is ready. The poll returns null
        // if cancel cleared the queue in between, and cancel has then already released runTask.
        pendingTasks.add(new DeleteTask(entries, du, callback));

        // Synchronization with cancel
        synchronized (shellLock) {
            if (!shellOpen) {
                Logger.verbose("SDM:HybridDeleter", "Opening shell");
                shellOpen = true;
                shellClosing = false;
                // Creates a shell only when none exists; otherwise the existing instance is
                // reused.
                if (shell == null) {
                    shell = shellOptions.createShell();
                    shell.open();
                }
            }
        }
        DeleteTask task = (DeleteTask) pendingTasks.poll();
        if (task == null)
            return;

        // Log every entry that is about to be deleted
        Iterator it = task.paths.iterator();
        while (it.hasNext()) {
        	FileEntry entry = (FileEntry) it.next();
            Logger.debug("SDM:HybridDeleter", "Deleting:" + entry.file.getAbsolutePath());
        }

        List commands = new ArrayList();
        Set usedMounts = new HashSet();
        
        // Each entry's size command comes first, so its bytes are measured before the delete
        // command removes it.
        for (FileEntry entry : (List<FileEntry>)task.paths) {
            commands.add(buildSizeCommand(entry.file.getAbsolutePath()));
            if (entry.isDirectory()) {
            	if (realDelete) {
            		// recursive, the du flag, chooses rm -r; otherwise rmdir is used, which fails
            		// on non-empty directories.
            		if (task.recursive)
                        commands.add("$BUSYBOX rm -r "
                        		+ ShellUtils.escape(entry.file.getAbsolutePath()));
            		else
                        commands.add("$BUSYBOX rmdir "
                        		+ ShellUtils.escape(entry.file.getAbsolutePath()));
            	} else {
                    commands.add("$BUSYBOX echo -r "
                    		+ ShellUtils.escape(entry.file.getAbsolutePath()));
            	}
            } else {
            	if (realDelete)
                    commands.add("$BUSYBOX rm "
                    		+ ShellUtils.escape(entry.file.getAbsolutePath()));
            	else
                    commands.add("$BUSYBOX echo "
                    		+ ShellUtils.escape(entry.file.getAbsolutePath()));
            }
            if (checkMounts) {
                StorageVolume vol = FileOpsHelper.findMountPoint(context,
                		entry.file.getAbsolutePath());
                if (vol != null)
                    usedMounts.add(vol);
            }
        }
        
        if (checkMounts) {
            for (StorageVolume volume : (HashSet<StorageVolume>)usedMounts)
                if (volume.options.contains("ro"))
                    ShellUtils.remountReadWrite(commands, volume);
        }

        ShellOutputCallback output = new ShellOutputCallback(this, task);
        String[] commandlist = (String[]) commands.toArray(new String[commands.size()]);
        // Synchronize with cancel
        synchronized (shellLock) {
            // If cancel closed the shell meanwhile, nothing runs and no callback fires; cancel's
            // reset of pendingCallbacks covers the waiter.
            if (shellOpen) {
                shell.execute(commandlist, 0, output);
            }
        }
    }

    /**
     * ls -lnRA lists the path recursively with numeric owners, and awk sums column 5, the size.
     * Files of 100 and 250 bytes print as a 16-wide "350 SDMTotal" line. Header and blank lines
     * add nothing because their fifth field is empty.
     */
    public static String buildSizeCommand(String path) {
    	return "$BUSYBOX ls -lnRA " + ShellUtils.escape(path)
        		+ " | $BUSYBOX awk '{total += $5} END {printf \"%16.0f SDMTotal\\n\", total}'";
    }
}
