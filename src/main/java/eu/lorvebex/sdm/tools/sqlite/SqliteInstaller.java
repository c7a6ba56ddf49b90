/*
 * Configures BaseInstaller for the sqlite3 command-line tool. It names the bundled binary and its
 * expected hash for each CPU architecture, picking PIE builds when AndroidVersion.isPieSupported()
 * is true. It also supplies the checks that decide whether a binary runs and which version it
 * reports. Each check runs the binary with "--version" followed by "-version" in a shell built by
 * ShellBuilder, with or without root, and checkCompatibility probes the system's own sqlite3
 * without root.
 */
package eu.lorvebex.sdm.tools.sqlite;

import android.content.Context;

import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.cpu.CpuArch;
import eu.lorvebex.sdm.tools.shell2.RootInfo;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class SqliteInstaller extends BaseInstaller {
    /**
     * Expected hashes are upper-cased with Locale.US so the result does not vary with the device
     * locale; hashFor selects among these six.
     */
    private static final String mipsHash = "3adf85b214c3444651d46ffbe9d76227".toUpperCase(Locale.US);
    private static final String mipsPieHash = "94c173f237cb337d6db64208f807df38".toUpperCase(Locale.US);
    private static final String x86Hash = "861a1ce3abc07e6c3a6bbbdd4b125036".toUpperCase(Locale.US);
    private static final String x86PieHash = "1de54c62e507841043371db17b0be328".toUpperCase(Locale.US);
    private static final String armeabiHash = "703ac2998f0fc5fe04697feea10e4e9f".toUpperCase(Locale.US);
    private static final String armeabiPieHash = "215073b59cf0f4f5714b7cac7ef2b091".toUpperCase(Locale.US);

    public SqliteInstaller(Context context, RootInfo rootInfo) {
        super(context, rootInfo);
    }

    // Overrides

    @Override
    protected final String hashFor(CpuArch arch) {
        // Any architecture other than MIPS and X86 gets the armeabi hash; binaryNameFor makes the
        // same choice, so name and hash stay paired.
        if (arch == CpuArch.MIPS) {
            return AndroidVersion.isPieSupported() ? mipsPieHash : mipsHash;
        } else if (arch == CpuArch.X86) {
            return AndroidVersion.isPieSupported() ? x86PieHash : x86Hash;
        } else {
            return AndroidVersion.isPieSupported() ? armeabiPieHash : armeabiHash;
        }
    }

    @Override
    protected final String binaryNameFor(CpuArch arch) {
        if (arch == CpuArch.MIPS) {
            return AndroidVersion.isPieSupported() ? "sqlite3_mips_pie" : "sqlite3_mips";
        } else if (arch == CpuArch.X86) {
            return AndroidVersion.isPieSupported() ? "sqlite3_x86_pie" : "sqlite3_x86";
        } else {
            return AndroidVersion.isPieSupported() ? "sqlite3_armeabi_pie" : "sqlite3_armeabi";
        }
    }

    @Override
    protected final String baseName() {
        return "sqlite3";
    }

    // OVERRIDES

    @Override
    public final boolean testBinary(String pathToBinary, BinaryType binaryType, boolean root) {
        Logger.info("SDM:SqliteInstaller", "Testing " + pathToBinary + " [Type:" + binaryType.name() + "] testWithRoot:" + root);
        List<String> allOutput = new ArrayList<>();
        // Output and errors share one list, but the outcome rests on the shell's exit code, not on
        // what the binary printed.
        StaticShell shell = new ShellBuilder()
                .setRoot(root)
                .setOutputLines(allOutput)
                .setErrorLines(allOutput)
                .addCommand(pathToBinary + " --version")
                .addCommand(pathToBinary + " -version")
                .build();
        try {
            // An IOException is only printed, and the exit code is still read afterwards.
            shell.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (shell.executor.exitCode == 0) {
            Logger.info("SDM:SqliteInstaller", "'" + pathToBinary + "' works with root");
            return true;
        } else {
            Logger.warn("SDM:SqliteInstaller", "'" + pathToBinary + "' doesn't work with root");
            return false;
        }
    }

    @Override
    protected final String loadVersion(String binaryPath) {
        String version = loadVersion(binaryPath, false);
        // Tries without root first, and retries with root only when that run printed nothing, a
        // path was given and the device is rooted. For example, no unprivileged output on a rooted
        // device leads to a second run with root, whose result is returned even if null.
        return version != null || binaryPath == null || !rootInfo.isRooted() ? version : loadVersion(binaryPath, true);
    }

    /**
     * Only standard output is collected, so a binary that writes solely to the error stream yields
     * null; the first line is taken, which comes from "--version" whenever that command prints
     * anything.
     */
    private String loadVersion(String binaryPath, boolean root) {
        Logger.info("SDM:SqliteInstaller", "Loading sqlite version of '" + binaryPath + "'");
        String version = null;
        if (binaryPath != null) {
            List<String> outputLines = new ArrayList<>();
            StaticShell shell = new ShellBuilder()
                    .setRoot(root)
                    .addCommand(binaryPath + " --version")
                    .addCommand(binaryPath + " -version")
                    .setOutputLines(outputLines)
                    .build();
            try {
                shell.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (!outputLines.isEmpty()) {
                Logger.info("SDM:SqliteInstaller", "Version loaded successfully");
                version = outputLines.get(0);
            } else {
                Logger.warn("SDM:SqliteInstaller", "Could not load version");
            }
        }
        return version;
    }

    @Override
    protected final String checkCompatibility() {
        // Probes the system-provided binary at a fixed path without root; the method returns the
        // path itself when the binary is usable and null otherwise.
        String binaryPath = "/system/xbin/sqlite3";
        Logger.info("SDM:SqliteInstaller", "Testing sqlite compatibility of '" + binaryPath + "'");
        List<String> outputLines = new ArrayList<>();
        StaticShell shell = new ShellBuilder()
                .setRoot(false)
                .addCommand(binaryPath + " --version")
                .addCommand(binaryPath + " -version")
                .setOutputLines(outputLines)
                .setOutputListener(new SqliteLogListener(this))
                .build();
        try {
            shell.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Any stdout line at all counts as compatible; its content is not checked.
        if (!outputLines.isEmpty()) {
            Logger.info("SDM:SqliteInstaller", "'" + binaryPath + "' is a compatible sqlite binary");
        } else {
            Logger.warn("SDM:SqliteInstaller", "'" + binaryPath + "' is NOT a compatible sqlite binary");
            binaryPath = null;
        }
        return binaryPath;
    }
}
