/*
 * Probes root access, SELinux mode and the su binary in turn, and bundles the results into a
 * RootInfo. checkRoot runs a root shell with an echo marker and id, and judges the outcome from
 * output and exit code. When su seems missing it retries with a write to /cache, then calls
 * getSelinuxState and getSuBinaryInfo. The su type found picks the CommandWrapper:
 * SuCommandWrapper for SuperSU, PlainCommandWrapper otherwise. IOExceptions from each shell run
 * are only printed, so each decision rests on the exit code read from shell.executor.
 */
package eu.lorvebex.sdm.tools.shell2;

import android.os.Build;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RootChecker {
    /**
     * Matches a one- or two-digit version, one whitespace character and a non-space name, e.g. "16
     * su" gives version 16 and name su.
     */
    private static final Pattern superuserPattern = Pattern.compile("^([0-9]{1,2})\\s([\\S]+)$");
    /**
     * Digits and dots before ":SUPERSU", e.g. "2.46:SUPERSU" gives version 2.46; an empty version,
     * as in ":SUPERSU", also matches.
     */
    private static final Pattern supersuPattern = Pattern.compile("^([0-9\\.]*):(SUPERSU)$");
    /**
     * Same shape as the SuperSU pattern but with the suffix kinguser_su, e.g. "4.0:kinguser_su".
     */
    private static final Pattern kingUserPattern = Pattern.compile("^([0-9\\.]*):(kinguser_su)$");

    /**
     * Runs up to four shells one after another, each with its own timeout, and blocks the calling
     * thread until all have finished.
     */
    public static RootInfo checkRoot() {
        // Stays null unless a branch below decides; a null result becomes UNAVAILABLE further
        // down.
        RootState rootState = null;
        Logger.info("SDM:RootCheck", "Starting root check...");
        List<String> output = new ArrayList();
        ShellBuilder builder = new ShellBuilder();
        builder.setRoot(true);
        builder.setDebug(true);
        builder.setOutputLines(output);
        // The echo marker shows the shell ran even when id does not report uid 0.
        builder.addCommand("echo -SDMEOF-");
        builder.addCommand("id");
        builder.setTimeout(20000L);
        StaticShell shell = builder.build();
        try {
            shell.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        int success = 0;
        // Exit code 0: any output line containing uid=0 means ROOTED, whatever its position;
        // seeing only the marker is logged and not counted as root.
        if (shell.executor.exitCode == 0) {
            for (String line : output) {
                if (line.contains("uid=0")) {
                    Logger.info("SDM:RootCheck", "Root try successfull, we got ROOT :D!");
                    rootState = RootState.ROOTED;
                } else if (line.contains("-SDMEOF-")) {
                    success = 1;
                }
            }
            if (success == 1 && rootState != RootState.ROOTED) {
                Logger.info("SDM:RootCheck", "Seen echo, but no root :[ ?");
            }
        } else if (shell.executor.exitCode == 127) {
            Logger.info("SDM:RootCheck", "IOException, System has no su binary?");
            // Output and commands are cleared so that only the second run's lines are examined;
            // the root and debug settings carry over.
            output.clear();
            builder.clearCommands();
            builder.addCommand("echo -SDMEOF-");
            builder.addCommand("echo test > /cache/rootvalidator.tmp");
            builder.setTimeout(20000L);

            shell = builder.build();

            try {
                shell.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Exit code 0 from the write counts as ROOTED, even though id is not run this time.
            if (shell.executor.exitCode == 0) {
                rootState = RootState.ROOTED;
            } else {
                // A failed retry that still printed the marker is only logged, so the state ends
                // as UNAVAILABLE.
                for (String line : output) {
                    if (line.contains("-SDMEOF-")) {
                        Logger.info("SDM:RootCheck", "Root test ran but with issues, :(");
                    }
                }
            }
        } else if (shell.executor.exitCode == 1) {
            // Exit code 1 is treated as the user refusing the su prompt.
            Logger.info("SDM:RootCheck", "Couldnt't get ROOT, did you press deny?");
            rootState = RootState.DENIED;
        }

        // Any other exit code ends here as UNAVAILABLE, as does exit code 0 without uid=0 or a
        // failed retry after 127.
        if (rootState == null) {
            rootState = RootState.UNAVAILABLE;
        }

        SelinuxState selinuxState = getSelinuxState();

        SuBinary suBinary = getSuBinaryInfo();

        CommandWrapper wrapper;

        // Only SuperSU gets the context-aware wrapper; SUPERUSER, KINGUSER and UNKNOWN all use the
        // plain one.
        if (suBinary.type == SuBinaryType.SUPERSU) {
            wrapper = new SuCommandWrapper();
        } else {
            wrapper = new PlainCommandWrapper();
        }

        return new RootInfo(rootState, suBinary, selinuxState, wrapper);
    }

    /**
     * Synchronized on the class, so concurrent callers run these probes one at a time.
     */
    private static synchronized SelinuxState getSelinuxState() {
        SelinuxState state = null;
        // Below API 17 the probe is skipped entirely, and the result is DISABLED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (new File("/sys/fs/selinux/enforce").exists()) {
                try {
                    InputStream is = new FileInputStream("/sys/fs/selinux/enforce");
                    try {
                        // Only the first byte is read: '1' means ENFORCING, while '0' or anything
                        // else leaves state null so getenforce is asked next.
                        if (is.read() == '1') {
                            state = SelinuxState.ENFORCING;
                        }
                    } finally {
                        is.close();
                    }
                } catch (Exception e) {
                    // unreadable, fall back to getenforce
                }
            }
            // getenforce runs without root, so it works on devices where root was denied.
            if (state == null) {
                List<String> output = new ArrayList();
                ShellBuilder builder = new ShellBuilder();
                builder.setRoot(false);
                builder.setDebug(SDMContext.isTierTwo());
                builder.setOutputLines(output);
                builder.addCommand("getenforce");
                builder.setTimeout(3000L);
                StaticShell shell = builder.build();
                try {
                    shell.execute();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (shell.executor.exitCode == 0) {
                    // The first line naming a mode wins; a nonzero exit code, or output with no
                    // mode, leaves state null.
                    for (String line : output) {
                        if (line.contains("Disabled")) {
                            state = SelinuxState.DISABLED;
                            break;
                        } else if (line.contains("Permissive")) {
                            state = SelinuxState.PERMISSIVE;
                            break;
                        } else if (line.contains("Enforcing")) {
                            state = SelinuxState.ENFORCING;
                            break;
                        }
                    }
                }
            }
            // With no answer, API 19 and above is assumed ENFORCING, and API 17–18 PERMISSIVE.
            if (state == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    state = SelinuxState.ENFORCING;
                } else {
                    state = SelinuxState.PERMISSIVE;
                }
            }
        }
        // Only reached with null below API 17, since the fallback above always sets a value.
        if (state == null) {
            state = SelinuxState.DISABLED;
        }

        Logger.info("SDM:RootCheck", "SELinuxState:" + state.name());
        return state;
    }

    /**
     * Runs su --version without root and tests each line against the SuperSU, Superuser and
     * KingUser patterns in that order; the first match ends the scan.
     */
    private static SuBinary getSuBinaryInfo() {

        SuBinaryType suBinaryType = SuBinaryType.UNKNOWN;
        String suBinaryBinary = null;
        String suBinaryVersion = null;

        List<String> output = new ArrayList();
        ShellBuilder builder = new ShellBuilder();
        builder.setRoot(false);
        builder.setDebug(SDMContext.isTierTwo());
        builder.setOutputLines(output);
        builder.addCommand("su --version");
        builder.setTimeout(5000L);
        StaticShell shell = builder.build();
        try {
            shell.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Non-empty lines up to and including the matching one are joined without separators into
        // the raw output kept in SuBinary; lines after a match are dropped.
        StringBuilder outputSB = new StringBuilder();
        // A nonzero exit code leaves type UNKNOWN, version and binary null, and raw output empty.
        if (shell.executor.exitCode == 0) {
            for (String line : output) {
                if (!line.isEmpty()) {
                    outputSB.append(line);
                }
                Matcher supersuMatcher = supersuPattern.matcher(line);
                if (supersuMatcher.matches()) {
                    suBinaryType = SuBinaryType.SUPERSU;
                    suBinaryVersion = supersuMatcher.group(1);
                    suBinaryBinary = supersuMatcher.group(2);
                    break;
                }
                Matcher superuserMatcher = superuserPattern.matcher(line);
                if (superuserMatcher.matches()) {
                    suBinaryType = SuBinaryType.SUPERUSER;
                    suBinaryVersion = superuserMatcher.group(1);
                    suBinaryBinary = superuserMatcher.group(2);
                    break;
                }
                Matcher kingUserMatcher = kingUserPattern.matcher(line);
                if (kingUserMatcher.matches()) {
                    suBinaryType = SuBinaryType.KINGUSER;
                    suBinaryVersion = kingUserMatcher.group(1);
                    suBinaryBinary = kingUserMatcher.group(2);
                    break;
                }
            }
        }

        Logger.info("SDM:RootCheck", "Su binary type:" + suBinaryType.name());
        return new SuBinary(suBinaryType, suBinaryVersion, suBinaryBinary, outputSB.toString());
    }
}
