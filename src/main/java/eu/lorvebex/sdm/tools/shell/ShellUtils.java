package eu.lorvebex.sdm.tools.shell;

import eu.lorvebex.sdm.tools.storage.StorageVolume;

import java.util.List;
import java.util.regex.Pattern;

public final class ShellUtils {
    private static final Pattern plainPattern = Pattern.compile("[\\w@%+=:,./-]+");

    /**
     * Makes one shell word: plain strings stay as they are (so they also fit inside a wrapped
     * su -c '...'), anything else is single-quoted.
     */
    public static String escape(String s) {
        if (plainPattern.matcher(s).matches()) {
            return s;
        }
        return "'" + s.replace("'", "'\\''") + "'";
    }

    /**
     * Double-quotes, escaping \ " $ and `, e.g. a/.Foo$Bar gives "a/.Foo\$Bar".
     */
    public static String quote(String s) {
        return "\"" + s.replaceAll("([\\\\\"$`])", "\\\\$1") + "\"";
    }

    /**
     * Written before " pm ...": su may drop LD_LIBRARY_PATH, which pm needs, so the app's value
     * is handed on. Empty when the app has none.
     */
    public static String getCommandPrefix() {
        String libPath = System.getenv("LD_LIBRARY_PATH");
        return libPath == null ? "" : "LD_LIBRARY_PATH=" + escape(libPath);
    }

    public static String getShellPath() {
        return getCommandPrefix();
    }

    public static String getBinary() {
        return getCommandPrefix();
    }

    /**
     * Puts a read-write remount of the volume's mount point at the head of the commands, so it
     * runs before them.
     */
    public static void remountReadWrite(List commands, StorageVolume volume) {
        commands.add(0, "$BUSYBOX mount -o remount,rw " + escape(volume.mountPoint.getAbsolutePath()));
    }

    public static void addRemount(List commands, StorageVolume volume) {
        remountReadWrite(commands, volume);
    }
}
