/*
 * Reads a file's permission string with busybox `ls` and then opens the file up with `chmod 774`,
 * using root when the device is rooted. Later it writes the saved permissions back with a symbolic
 * `chmod`. The `permissions` field carries the saved string from `loadPermissions` to
 * `applyPermissions`, so loading has to come first. The `loaded` flag makes loading happen at most
 * once per instance.
 */
package eu.lorvebex.sdm.appcontrol;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.shell.ShellUtils;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PackageFilePermissions {
    /**
     * regex for matching the ls output
     */
    private static final Pattern LS_PATTERN = Pattern.compile("^([\\w-]+)\\s+(?:[0-9]+)\\s+(?:[0-9]+)\\s+(?:[0-9]+)\\s+(?:[0-9]+)\\s+(?:[\\w]+)\\s+(?:\\d\\d?)\\s+(?:\\d\\d:?\\d\\d)\\s+(?:[\\w\\W]+)$");
    private String permissions;
    private boolean loaded = false;
    private SDMContext environment;
    private File file;

    /**
     * Constructor, used to do init work
     *
     * @param packages_file The file for which the permission magic has to be done
     */
    public PackageFilePermissions(SDMContext context, File packages_file) {
        environment = context;
        file = packages_file;
    }

    /**
     * Loads the packagefiles permissions.
     */
    protected final void loadPermissions() {
        // A second call returns here even if the first call found no matching line, so a failed
        // load is never retried.
        if (loaded)
            return;
        ShellBuilder builder = new ShellBuilder();
        builder.setUseRoot(environment.getRootStatus().isRooted());
        List<String> lines = new ArrayList<String>();
        builder.setOutputLines(lines);
        builder.addBinary("BUSYBOX", environment.getSecondaryPath());
        // `ls` is queued before `chmod` so that the captured mode is the file's original one, not
        // 774.
        builder.addCommand("$BUSYBOX ls -laL " + ShellUtils.quote(file.getAbsolutePath()));
        builder.addCommand("$BUSYBOX chmod 774 " + ShellUtils.quote(file.getAbsolutePath()));
        StaticShell shell = builder.build();

        try {
            shell.execute();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // The flag is set even when `execute` threw, in which case `lines` may hold nothing to
        // match.
        loaded = true;
        for (String line : lines) {
            Matcher matcher = LS_PATTERN.matcher(line);
            if (matcher.matches()) {
                permissions = matcher.group(1);
                break;
            }
        }
        // Without a match permissions stay null and applyPermissions() does nothing.
    }

    /**
     * Re-applies the permissions loaded from the file.
     */
    protected final void applyPermissions() {
        if (permissions == null) return;

        // Index 0 is the file-type character and is skipped, and dashes are dropped. For example,
        // `-rw-rw----` gives `u=rw,`, `g=rw,` and `o=,`, so the command becomes `chmod
        // u=rw,g=rw,o=, <path>`.
        String user = "u=" + permissions.substring(1, 4).replace("-", "") + ",";
        String group = "g=" + permissions.substring(4, 7).replace("-", "") + ",";
        String world = "o=" + permissions.substring(7, 10).replace("-", "") + ",";

        ShellBuilder builder = new ShellBuilder();
        builder.setUseRoot(environment.getRootStatus().isRooted());
        builder.addBinary("BUSYBOX", environment.getSecondaryPath());
        builder.addCommand("$BUSYBOX chmod " + user + group + world + " " + ShellUtils.quote(file.getAbsolutePath()));
        StaticShell shell = builder.build();
        try {
            shell.execute();
        } catch (IOException e2) {
            e2.printStackTrace();
        }

    }


}
