/*
 * Runs a batch of commands in one sh or su process on its own thread and records the exit code.
 * run waits the configured delay and starts the process. It starts one OutputReader each for
 * stderr and stdout, writes environment assignments and then each command to stdin, and sends
 * exit. It then waits for the process and both readers. StaticShell starts this thread and may
 * call destroyExecutor from another thread, which is why running is volatile.
 */
package eu.lorvebex.sdm.tools.shell;

import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.PidKiller;
import eu.lorvebex.sdm.tools.shell.OutputListener;
import eu.lorvebex.sdm.tools.shell.OutputReader;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class StaticExecutor extends Thread {
    private final List commands;
    private final long delay;
    private final OutputListener errorListener;
    private final List errorLines;
    /**
     * Stays 99 unless run reaches waitFor or one of the catch blocks; an interrupt sets 130 and an
     * IOException sets 127.
     */
    public int exitCode = 0x63;
    private final boolean killWithRoot;
    private final OutputListener outputListener;
    private final List outputLines;
    private Process process;
    private final boolean rootMode;
    volatile boolean running = false;
    private OutputStreamWriter stdin;
    private final Map environment;

    public StaticExecutor(ShellConfig shellConfig) {
        this.commands = shellConfig.commands;
        this.killWithRoot = shellConfig.killWithRoot;
        this.rootMode = shellConfig.rootMode;
        this.delay = shellConfig.delay;
        this.outputLines = shellConfig.outputLines;
        this.errorLines = shellConfig.errorLines;
        this.outputListener = shellConfig.outputListener;
        this.errorListener = shellConfig.errorListener;
        this.environment = shellConfig.environment;
    }

    public final void destroyExecutor() {
        Logger.verbose("SDM:Shell:StaticExecutor", "Destroying Executor");
        // Does nothing before run has created the process or after run has finished; in root mode
        // PidKiller is used instead of a plain destroy.
        if (this.process != null && this.running) {
            if (this.rootMode) {
                PidKiller pidKiller = new PidKiller(this.rootMode);
                pidKiller.verbose = this.killWithRoot;
                pidKiller.killProcess(this.process);
            } else {
                this.process.destroy();
            }
        }
    }

    @Override
    public final void run() {
        this.running = true;
        Logger.verbose("SDM:Shell:StaticExecutor", "SHELLDELAY:" + this.delay);
        if (this.rootMode) {
            Logger.verbose("SDM:Shell:StaticExecutor", "trying to execute as root");
        }
        try {
            // The delay is in milliseconds and is skipped when zero or negative.
            if (this.delay > 0) {
                Thread.sleep(this.delay);
            }
            this.process = Runtime.getRuntime().exec(this.rootMode ? "su" : "sh");
            this.stdin = new OutputStreamWriter(this.process.getOutputStream());
            OutputReader outputReader = new OutputReader(this.process.getErrorStream(), "Error", this.errorLines, this.errorListener);
            outputReader.start();
            OutputReader outputReader2 = new OutputReader(this.process.getInputStream(), "Output", this.outputLines, this.outputListener);
            outputReader2.start();
            // Each entry becomes a key=value line written before any command, so the variables are
            // set before the commands run. Keys and values must be Strings or the cast throws.
            // These lines are only flushed together with the first command, or with the exit line
            // if there are no commands.
            for (Map.Entry entry : (Set<Map.Entry>) environment.entrySet())
            {
                Object key = entry.getKey();
                Object value = entry.getValue();
                this.stdin.write((String)key
                        + "=" + (String)value + "\n");
            }
            for (String command : (List<String>) this.commands) {
                this.stdin.write(command + "\n");
                this.stdin.flush();
                Logger.verbose("SDM:Shell:StaticExecutor", command);
            }
            // After exit, closing stdin ends the shell's input, so waitFor below can return.
            this.stdin.write("exit\n");
            this.stdin.flush();
            this.stdin.close();
            this.stdin = null;
            this.exitCode = this.process.waitFor();
            // Joining both readers after waitFor makes sure they have finished with their streams
            // before running turns false.
            outputReader.join();
            outputReader2.join();
            Logger.verbose("SDM:Shell:StaticExecutor", "Exitcode: " + this.exitCode);
        } catch (InterruptedException e) {
            Logger.warn("SDM:Shell:StaticExecutor", "Interrupted!");
            this.exitCode = 0x82;
        } catch (IOException e2) {
            Logger.warn("SDM:Shell:StaticExecutor", "IOException, IOException, pipe broke?");
            this.exitCode = 0x7f;
        } finally {
            // Also reached on success. stdin is still non-null here only when an exception came
            // before it was closed, and a process that was created is always destroyed.
            if (this.process != null) {
                if (this.stdin != null) {
                    try {
                        this.stdin.flush();
                        this.stdin.close();
                    } catch (IOException iOException) {
                        iOException.printStackTrace();
                    }
                }
                this.process.destroy();
            }
            this.running = false;
        }
    }
}
