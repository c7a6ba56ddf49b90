/*
 * Checks busybox binaries for the search in BaseInstaller: baseName gives "busybox", and both
 * testBinary and loadVersion run the binary with no arguments through a StaticShell and scan its
 * output for the banner. A binary counts as working only when the banner appears.
 */
package eu.lorvebex.sdm.tools.sqlite;

import android.content.Context;

import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;
import eu.lorvebex.sdm.tools.shell2.RootInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A busybox run without arguments prints its banner, e.g. "BusyBox v1.35.0 (...) multi-call binary.".
 */
public final class BusyBoxInstaller extends BaseInstaller {
    /**
     * Takes "BusyBox v" plus the following non-space run, so the banner example yields "BusyBox
     * v1.35.0".
     */
    private static final Pattern VERSION_PATTERN = Pattern.compile("BusyBox v\\S+");

    public BusyBoxInstaller(Context context, RootInfo rootInfo) {
        super(context, rootInfo);
    }

    @Override
    protected final String baseName() {
        return "busybox";
    }

    @Override
    public final boolean testBinary(String pathToBinary, BinaryType binaryType, boolean root) {
        Logger.info("SDM:BusyBoxInstaller", "Testing " + pathToBinary + " [Type:" + binaryType.name() + "] testWithRoot:" + root);
        boolean works = readVersion(pathToBinary, root) != null;
        Logger.info("SDM:BusyBoxInstaller", "'" + pathToBinary + "' works:" + works);
        return works;
    }

    @Override
    protected final String loadVersion(String binaryPath) {
        if (binaryPath == null) return null;
        String version = readVersion(binaryPath, false);
        // Tries a root run only when the plain run printed no banner; null when neither did.
        return version != null ? version : readVersion(binaryPath, true);
    }

    private static String readVersion(String binaryPath, boolean root) {
        List<String> outputLines = new ArrayList<>();
        ShellBuilder builder = new ShellBuilder();
        builder.setRoot(root);
        StaticShell shell = builder.setOutputLines(outputLines).addCommand(binaryPath).build();
        try {
            shell.execute();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The first line holding the banner wins; later lines are ignored.
        for (String line : outputLines) {
            Matcher matcher = VERSION_PATTERN.matcher(line);
            if (matcher.find()) {
                return matcher.group();
            }
        }
        return null;
    }
}
