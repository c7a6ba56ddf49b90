/*
 * Lists file metadata through a shell: each registered path becomes a busybox find piped into
 * stat, and each output line is parsed into a FileEntry. Paths are collected first, then a list
 * method picks root use, depth and link following and calls runQuery. runQuery runs the commands
 * in batches through a StaticShell whose output goes to a LineListener. That listener fills the
 * results list or forwards entries to the ResultListener, depending on the constructor, and cancel
 * may be called from another thread while runQuery runs.
 */
package eu.lorvebex.sdm.tools.delete;

import android.util.Log;

import eu.lorvebex.sdm.Cancelable;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.shell.ShellUtils;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

public final class HybridReader implements Cancelable {
    /**
     * Exactly one of listener and results is non-null; with a listener, entries are only streamed
     * and the list methods return null.
     */
    final ResultListener listener;
    private SDMContext environment;
    /**
     * As a set it drops duplicate paths, and its iteration order is not the order the paths were
     * added.
     */
    private HashSet paths;
    /**
     * The last shell built by runQuery, kept so cancel can destroy it.
     */
    private StaticShell process;
    public volatile boolean running = false;
    private volatile boolean cancelled;
    public boolean debug;
    final List results;

    public HybridReader(SDMContext environment, ResultListener resultListener) {
        this.paths = new HashSet();
        this.cancelled = false;
        this.debug = false;
        this.environment = environment;
        this.listener = resultListener;
        if (this.listener == null) {
            this.results = new ArrayList();
        } else {
            this.results = null;
        }
    }

    public HybridReader(SDMContext environment) {
        this(environment, null);
    }

    public final boolean addFile(File file) {
        return addPath(file.getAbsolutePath());
    }

    public final boolean addPath(String str) {
        // Returns false when the path is already registered.
        return !this.paths.contains(str) ? this.paths.add(str) : false;
    }

    public final void addPaths(List<File> list) {
        for (File absolutePath : list) {
            addPath(absolutePath.getAbsolutePath());
        }
    }

    public final List listTopLevel(boolean useRoot) throws IOException {
        // Depth 1 lists only the direct children of each path, because buildCommand also adds
        // mindepth 1. Root is used only when it is asked for and the device reports root.
        return runQuery(useRoot && this.environment.getRootStatus().isRooted(), 1, false, null);
    }

    public final List listAll(boolean useRoot) throws IOException {
        // Depth 0 makes find print only each existing path itself, so the result holds at most one
        // entry per registered path.
        return runQuery(useRoot && this.environment.getRootStatus().isRooted(), 0, false, null);
    }

    public final List listFollowLinks(boolean followLinks) throws IOException {
        // Never uses root; depth -1 drops the maxdepth option, so the whole tree below each path
        // is listed.
        return runQuery(false, -1, followLinks, null);
    }

    public final List listExcluding(boolean useRoot, boolean followLinks, String[] excludes) throws IOException {
        return runQuery(useRoot && this.environment.getRootStatus().isRooted(), -1, followLinks, excludes);
    }

    /**
     * Synchronized, so one reader runs one query at a time. With no paths registered, no shell is
     * built and the method returns an empty list, or null with a listener.
     */
    private synchronized List runQuery(boolean useRoot, int maxdepth, boolean followLinks, String[] excludes) throws IOException {
        List list;
        this.running = true;
        this.cancelled = false;
        if (this.results != null) {
            this.results.clear();
        }
        if (this.debug) {
            Iterator it = this.paths.iterator();
            while (it.hasNext()) {
                Log.d("SDM:HybridReader", (String) it.next());
            }
        }
        final ShellBuilder shellBuilder = new ShellBuilder();
        shellBuilder.setUseRoot(useRoot);
        shellBuilder.setDebug(this.debug);
        shellBuilder.addVariable("BUSYBOX", this.environment.getSecondaryPath());
        shellBuilder.setOutputListener(new LineListener(this, maxdepth));
        // Each path adds one command, and a batch runs after 501 commands or at the last path; for
        // example, 1200 paths run as batches of 501, 501 and 198.
        int i = 0;
        Iterator it2 = this.paths.iterator();
        while (true) {
            if (!it2.hasNext()) {
                break;
            }
            String str = (String) it2.next();
            // Checked between paths, so after cancel any commands queued but not yet run are
            // dropped.
            if (this.cancelled) {
                break;
            }
            shellBuilder.addCommand(buildCommand(new File(str), excludes, maxdepth, followLinks));
            i++;
            // Execute the queued commands once the batch is full or the last path was queued
            if (i > 500 || !it2.hasNext()) {
                this.process = shellBuilder.build();
                this.process.execute();
                shellBuilder.clearCommands();
                i = 0;
            }
        }
        if (this.cancelled) {
            // A cancelled run discards the partial output and returns an empty list when there is
            // one.
            if (this.results != null) {
                this.results.clear();
            }
            this.running = false;
            list = this.results;
        } else {
            this.running = false;
            list = this.results;
        }
        return list;
    }

    /**
     * Uses the eleven-group entry pattern; a line that does not match, or whose fields parseEntry
     * rejects, yields null.
     */
    public static FileEntry parseLine(String str) {
        Matcher matcher = FileEntry.entryPattern.matcher(str);
        if (matcher.matches()) {
            try {
                return FileEntry.parseEntry(matcher.group(1), matcher.group(2), matcher.group(3), matcher.group(4), matcher.group(5), matcher.group(6), matcher.group(7), matcher.group(8), matcher.group(9), matcher.group(10), matcher.group(11));
            } catch (Exception e) {
                Log.w("SDM:HybridReader", "Could not parse: " + str);
            }
        }
        return null;
    }

    /**
     * Fallback for lines the plain pattern rejects, using the twelve-group link pattern.
     */
    public static FileEntry parseLineExtended(String str) {
        Matcher matcher = FileEntry.linkPattern.matcher(str);
        if (matcher.matches()) {
            try {
                return FileEntry.parseEntry(matcher.group(1), matcher.group(2), matcher.group(3), matcher.group(4), matcher.group(5), matcher.group(6), matcher.group(7), matcher.group(8), matcher.group(9), matcher.group(10), matcher.group(11), matcher.group(12));
            } catch (Exception e) {
                e.printStackTrace();
                Log.w("SDM:HybridReader", "Could not parse: " + str);
            }
        }
        return null;
    }

    /**
     * test -e skips a missing path; find walks it and xargs passes every result to stat, which
     * prints eleven colon-separated fields. Excludes a and b give \( -path a -o -path b \) -prune
     * -o. A maxdepth of -1 sets no limit and 0 sets -maxdepth 0 alone. Any other value also adds
     * -mindepth 1, so the start path itself is left out.
     */
    public static String buildCommand(File file, String[] excludes, int maxdepth, boolean followlinks) {
        StringBuilder exclusionBuilder = new StringBuilder();
        if (excludes != null) {
            exclusionBuilder.append("\\( ");
            for (int i = 0; i < excludes.length; i++) {
                exclusionBuilder.append(" -path " + excludes[i] + " ");
                if (i < excludes.length - 1) {
                    exclusionBuilder.append("-o");
                }
            }
            exclusionBuilder.append(" \\) -prune -o ");
        }
        StringBuilder searchOptionsBuilder = new StringBuilder();
        if (maxdepth != -1) {
            searchOptionsBuilder.append(" -maxdepth " + maxdepth + " ");
        }
        if (maxdepth != 0) {
            searchOptionsBuilder.append(" -mindepth 1 ");
        }
        if (followlinks) {
            searchOptionsBuilder.append(" -follow ");
        }
        return "$BUSYBOX test -e " + ShellUtils.quote(file.getAbsolutePath()) + " && $BUSYBOX find " + ShellUtils.quote(file.getAbsolutePath()) + " " + exclusionBuilder.toString() + searchOptionsBuilder.toString() + " -print0 | $BUSYBOX xargs -0 $BUSYBOX stat -c \"%a:%F:%d:%i:%u:%g:%s:%B:%b:%Z:%N\" ";
    }

    @Override
    public final void cancel() {
        this.cancelled = true;
        // Outside a running query only the flag is set, and the next runQuery resets it, so an
        // early cancel has no effect.
        if (this.running && this.process != null && this.process.isRunning()) {
            this.process.executor.destroyExecutor();
        }
    }
}
