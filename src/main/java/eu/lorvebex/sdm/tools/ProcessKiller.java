/*
 * Lists and kills running processes by name. listRunningProcesses first parses ps output run
 * through the configured secondary binary path. It falls back to the ActivityManager's service or
 * app-process lists only when ps yields nothing. Results pass through a HashSet, so names are
 * unique and unordered.
 */
package eu.lorvebex.sdm.tools;

import android.app.ActivityManager;
import android.content.Context;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ProcessKiller {
	/**
	 * Matches a PID, an optional " {...}" block and a name, and drops any ":suffix". For example,
	 * "  1234 com.example.app:remote" captures "com.example.app" as group 2.
	 */
	private static final Pattern psLinePattern = Pattern.compile("^(?:\\s*)([\\d]+)(?:\\s\\{[\\w\\-\\.:]+\\})?(?:\\s)([\\w\\.\\-]+)(?:\\:\\w+)?$");

	public static void killProcess(final String processName, final Context context) {
		Logger.debug("Killer", "Killing: " + processName);
		((ActivityManager) context.getSystemService("activity")).killBackgroundProcesses(processName);
	}

	public static List listRunningProcesses(final Context context) {
		Set resultSet = new HashSet();
		resultSet.addAll(listPsProcesses(SDMContext.getInstance(context)));
		// The ActivityManager is queried only when ps produced no names.
		if (resultSet.isEmpty()) {
			ActivityManager am = (ActivityManager) context.getSystemService("activity");
			if (AndroidVersion.shouldUseRunningServices()) {
				for (ActivityManager.RunningServiceInfo serviceInfo : am.getRunningServices(Integer.MAX_VALUE)) {
					resultSet.add(serviceInfo.process);
				}
			} else {
				List procList = am.getRunningAppProcesses();
				// A null app-process list leaves the result empty.
				if (procList != null) {
					for (ActivityManager.RunningAppProcessInfo processInfo : (List<ActivityManager.RunningAppProcessInfo>) procList) {
						resultSet.add(processInfo.processName);
					}
				}
			}
		}
		return new ArrayList(resultSet);
	}

	private static List listPsProcesses(final eu.lorvebex.sdm.SDMContext sdmContext) {
		Set resultSet = new HashSet();
		List result = new ArrayList();
		ShellBuilder sb = new ShellBuilder();
		sb.setRoot(SDMContext.isTierTwo());
		sb.setOutputLines(result);
		sb.addVariable("BUSYBOX", sdmContext.getSecondaryPath());
		sb.addCommand("$BUSYBOX ps -eo pid,args");
		StaticShell shell = sb.build();
		try {
			shell.execute();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Output is parsed only on a zero exit code. After an IOException the method still reaches
		// this check.
		if (shell.executor.exitCode == 0) {
			for (String line : (List<String>) result) {
				Matcher m = psLinePattern.matcher(line);
				// Lines that fail to match, such as the "PID COMMAND" header, are ignored.
				if (m.matches()) {
					resultSet.add(m.group(2));
				}
			}
		}
		return new ArrayList(resultSet);
	}
}
