/*
 * Kills a process and its direct children through a root or plain shell. killProcess takes the
 * first digit run of the Process's string form as the PID. findChildPids runs ps and collects
 * matching child PIDs, then killPids writes one kill command per PID to a second shell. Both steps
 * record the shell's exit code in the shared exitCode field, and the later step overwrites the
 * earlier one.
 */
package eu.lorvebex.sdm.tools;

import android.util.Log;

import eu.lorvebex.sdm.tools.shell.OutputReader;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Kills processes and collects the exit code.
 */
public final class PidKiller {
	/**
	 * The exit code.
	 */
	private int exitCode = 99;
	/**
	 * Whether exit codes are logged.
	 */
	public boolean verbose = true;
	/**
	 * Chooses between su and sh for both shell runs.
	 */
	private final boolean useSu;
	private static final Pattern digitPattern = Pattern.compile("\\d+");
	private static final Pattern whitespacePattern = Pattern.compile("\\s+");

	/**
	 * Constructs a new killer.
	 */
	public PidKiller() {
		this.useSu = true;
	}

	public PidKiller(final boolean useSu) {
		this.useSu = useSu;
	}

	private List findChildPids(final int pid) {
		// The parent PID goes first, so it is killed before its children.
		List pids = new ArrayList(Arrays.asList(new Integer[] { Integer.valueOf(pid) }));

		Process proc = null;
		OutputStreamWriter osw = null;
		try {
			proc = Runtime.getRuntime().exec(this.useSu ? "su" : "sh");
			osw = new OutputStreamWriter(proc.getOutputStream());
			List output = new ArrayList();
			List errors = new ArrayList();
			// Only the list filled from the process's standard output is parsed below, and the
			// error lines are discarded.
			OutputReader stdoutReader = new OutputReader(proc.getErrorStream(), "Error", errors, null);
			stdoutReader.start();
			OutputReader stderrReader = new OutputReader(proc.getInputStream(), "Output", output, null);
			stderrReader.start();

			osw.write("ps\n");
			// exit ends the shell after ps, so waitFor() can return.
			osw.write("exit\n");
			osw.flush();
			osw.close();
			// Clearing the writer after closing it keeps the finally block from closing it twice.
			osw = null;

			this.exitCode = proc.waitFor();
			// Joining the readers after waitFor() makes sure every output line is in the list
			// before parsing.
			stdoutReader.join();
			stderrReader.join();

			for (String line : (List<String>) output) {
				String[] lineSplit = whitespacePattern.split(line);
				// The second field is taken as a child PID when the third equals pid. For example,
				// "root 1234 1000 ..." with pid 1000 adds 1234. Only direct children are found.
				if (lineSplit.length >= 3) {
					try {
						if (pid == Integer.parseInt(lineSplit[2])) {
							pids.add(Integer.valueOf(Integer.parseInt(lineSplit[1])));
						}
					} catch (NumberFormatException e) {}
				}
			}
			if (this.verbose) {
				Log.d("SDM:PIDKiller", "Exitcode: " + this.exitCode);
			}
		} catch (InterruptedException e) {
			Log.w("SDM:PIDKiller", "Interrupted!");
			// Shell-style codes are used here: 130 for an interrupt, 127 for an I/O failure.
			this.exitCode = 130;
		} catch (IOException e) {
			Log.w("SDM:PIDKiller", "IOException, IOException, pipe broke?");
			this.exitCode = 127;
		} finally {
			if (proc != null) {
				if (osw != null) {
					try {
						osw.flush();
						osw.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}

				proc.destroy();
			}
		}

		return pids;
	}

	/**
	 * Kills a process and it's childs.
	 * 
	 * @param process
	 *        the process to kill.
	 */
	public final void killProcess(final Process process) {
		Matcher m = digitPattern.matcher(process.toString());
		// If the string holds no digits, group() throws IllegalStateException.
		m.find();
		int pid = Integer.parseInt(m.group());
		List pids = findChildPids(pid);
		Log.d("SDM:PIDKiller", "Killing " + pids);
		killPids(pids);
	}

	/**
	 * Kills processes.
	 * 
	 * @param pids
	 *        the PIDs to kill.
	 */
	private void killPids(final List pids) {
		Process proc = null;
		OutputStreamWriter osw = null;
		try {
			String shell = this.useSu ? "su" : "sh";
			proc = Runtime.getRuntime().exec(shell);
			osw = new OutputStreamWriter(proc.getOutputStream());
			Iterator it = pids.iterator();
			while (it.hasNext()) {
				// Each PID becomes its own kill line, and all of them run in one shell session.
				osw.write("kill " + (Integer) it.next() + "\n");
			}
			osw.write("exit\n");
			osw.flush();
			osw.close();
			osw = null;

			this.exitCode = proc.waitFor();
			if (this.verbose) {
				Log.d("SDM:PIDKiller", "Exitcode: " + this.exitCode);
			}
		} catch (InterruptedException e) {
			Log.w("SDM:PIDKiller", "Interrupted!");
			this.exitCode = 130;
		} catch (IOException e) {
			Log.w("SDM:PIDKiller", "IOException, command failed? not found?");
			this.exitCode = 127;
		} finally {
			if (proc != null) {
				if (osw != null) {
					try {
						osw.flush();
						osw.close();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}

				proc.destroy();
			}
		}
	}
}
