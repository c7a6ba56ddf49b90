package eu.lorvebex.sdm.tools.shell.exec;

import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.PidKiller;
import eu.lorvebex.sdm.tools.explorer.worker.ExplorerWorkerCallback;
import eu.lorvebex.sdm.tools.shell.OutputListener;
import eu.lorvebex.sdm.tools.shell.OutputReader;
import eu.lorvebex.sdm.tools.shell.ShellUtils;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One "su" or "sh" process kept open for many command blocks. Blocks run one at a time; after each
 * block a marker line with $? is echoed to stdout and stderr, and once both markers are read the
 * block's callback gets the exit code and the lines, on a reader thread.
 */
public final class Shell {
    public static final int SHELL_DIED = -2;
    private static final String MARKER = "-SDMCMDEND-";
    private final ShellOptions options;
    private final LinkedList<ShellCommand> queue = new LinkedList<>();
    private ShellCommand current;
    private List<String> output;
    private List<String> errors;
    private boolean outputDone;
    private boolean errorDone;
    private int exitCode;
    private Process process;
    private Writer stdin;
    private volatile boolean running;

    Shell(ShellOptions options) {
        this.options = options;
    }

    public final void open() throws IOException {
        this.process = Runtime.getRuntime().exec(this.options.rootMode ? "su" : "sh");
        this.stdin = new OutputStreamWriter(this.process.getOutputStream());
        this.running = true;
        new OutputReader(this.process.getInputStream(), "Output", null, new StreamListener(false)).start();
        new OutputReader(this.process.getErrorStream(), "Error", null, new StreamListener(true)).start();
        synchronized (this.stdin) {
            for (Map.Entry<String, String> entry : this.options.environment.entrySet()) {
                this.stdin.write(entry.getKey() + "=" + ShellUtils.escape(String.valueOf(entry.getValue())) + "\n");
            }
            this.stdin.flush();
        }
    }

    public final void addCommand(String[] commands, int code, ExplorerWorkerCallback callback) {
        addCommand(new ShellCommand(commands, code, callback));
    }

    /**
     * On a shell that is not running the callback gets SHELL_DIED at once.
     */
    public final void addCommand(ShellCommand command) {
        boolean queued;
        synchronized (this) {
            queued = this.running;
            if (queued) {
                this.queue.add(command);
            }
        }
        if (!queued) {
            command.callback.onOutput(SHELL_DIED, new ArrayList(), new ArrayList());
            return;
        }
        writeNext();
    }

    public final void execute(String[] commands, int code, ExplorerWorkerCallback callback) {
        addCommand(commands, code, callback);
    }

    public final void run(String[] commands, int code, ExplorerWorkerCallback callback) {
        addCommand(commands, code, callback);
    }

    /**
     * Starts the next queued block unless one is running; wakes waiters when idle. The write
     * happens outside the lock, so reader threads can keep draining while a long block is written.
     */
    private void writeNext() {
        ShellCommand next;
        synchronized (this) {
            if (!this.running || this.current != null || this.queue.isEmpty()) {
                notifyAll();
                return;
            }
            next = this.current = this.queue.removeFirst();
            this.output = new ArrayList<>();
            this.errors = new ArrayList<>();
            this.outputDone = false;
            this.errorDone = false;
        }
        StringBuilder sb = new StringBuilder();
        for (String command : next.commands) {
            sb.append(command).append('\n');
            if (this.options.debug) {
                Logger.debug("SDM:Shell", "#" + next.code + ": " + command);
            }
        }
        sb.append("echo " + MARKER + " $?\necho " + MARKER + " >&2\n");
        try {
            synchronized (this.stdin) {
                this.stdin.write(sb.toString());
                this.stdin.flush();
            }
        } catch (IOException e) {
            // The readers then see the end of the streams and report the shell as died.
            Logger.warn("SDM:Shell", "Writing to shell failed: " + e.getMessage());
            this.process.destroy();
        }
    }

    private void onLine(String line, boolean isError) {
        ShellCommand done;
        int code;
        List<String> out;
        List<String> err;
        synchronized (this) {
            if (this.current == null) {
                return;
            }
            int index = line.indexOf(MARKER);
            List<String> target = isError ? this.errors : this.output;
            if (index < 0) {
                target.add(line);
                return;
            }
            // Output without a trailing newline ends up in front of the marker.
            if (index > 0) {
                target.add(line.substring(0, index));
            }
            if (isError) {
                this.errorDone = true;
            } else {
                this.outputDone = true;
                this.exitCode = Integer.parseInt(line.substring(index + MARKER.length()).trim());
            }
            if (!this.outputDone || !this.errorDone) {
                return;
            }
            done = this.current;
            code = this.options.ignoreExitCode ? 0 : this.exitCode;
            out = this.output;
            err = this.errors;
        }
        if (this.options.debug) {
            Logger.debug("SDM:Shell", "#" + done.code + " exitcode: " + code);
        }
        done.callback.onOutput(code, out, err);
        synchronized (this) {
            if (this.current == done) {
                this.current = null;
            }
        }
        // Written from its own thread, so this reader keeps draining while a long block goes in.
        new Thread(new Runnable() {
            @Override
            public void run() {
                writeNext();
            }
        }, "SDM:ShellWriter").start();
    }

    /**
     * A stream ended while the shell was neither closed nor killed: the running and the queued
     * blocks all get SHELL_DIED.
     */
    private void onEnd() {
        List<ShellCommand> failed = new ArrayList<>();
        synchronized (this) {
            if (!this.running) {
                return;
            }
            this.running = false;
            if (this.current != null) {
                failed.add(this.current);
            }
            failed.addAll(this.queue);
            this.current = null;
            this.queue.clear();
        }
        Logger.warn("SDM:Shell", "Shell died, " + failed.size() + " commands unfinished");
        for (ShellCommand command : failed) {
            command.callback.onOutput(SHELL_DIED, new ArrayList(), new ArrayList());
        }
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * Blocks until every queued block has called back, or the shell stopped.
     */
    public final synchronized void waitFor() {
        while (this.running && (this.current != null || !this.queue.isEmpty())) {
            try {
                wait();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Lets the queued blocks finish, then ends the shell with "exit".
     */
    public final void close() {
        waitFor();
        synchronized (this) {
            if (!this.running) {
                return;
            }
            this.running = false;
        }
        try {
            synchronized (this.stdin) {
                this.stdin.write("exit\n");
                this.stdin.close();
            }
            this.process.waitFor();
        } catch (IOException e) {
            Logger.warn("SDM:Shell", "Closing shell failed: " + e.getMessage());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            this.process.destroy();
        }
    }

    /**
     * Ends the process at once. Queued and running blocks are dropped without a callback; waiters
     * are woken. A root shell goes to PidKiller, as StaticExecutor does.
     */
    public final void kill() {
        synchronized (this) {
            this.running = false;
            this.current = null;
            this.queue.clear();
            notifyAll();
        }
        if (this.process == null) {
            return;
        }
        if (this.options.rootMode) {
            PidKiller pidKiller = new PidKiller(true);
            pidKiller.verbose = this.options.debug;
            pidKiller.killProcess(this.process);
        }
        this.process.destroy();
    }

    public final void cancel() {
        kill();
    }

    public final boolean isRunning() {
        return this.running;
    }

    private final class StreamListener implements OutputListener {
        private final boolean isError;

        StreamListener(boolean isError) {
            this.isError = isError;
        }

        @Override
        public final void onLine(String line) {
            Shell.this.onLine(line, this.isError);
        }

        @Override
        public final void onEnd() {
            Shell.this.onEnd();
        }
    }
}
