package eu.lorvebex.sdm.tools.sqlite;

import android.content.Context;

import eu.lorvebex.sdm.tools.Checksum;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.cpu.CpuArch;
import eu.lorvebex.sdm.tools.cpu.CpuInfo;
import eu.lorvebex.sdm.tools.shell2.RootInfo;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds a working binary, in this order: a copy in the app's files dir whose MD5 matches hashFor, the binary
 * that checkCompatibility accepts, then baseName() in the device's binary dirs and the PATH dirs. Each candidate
 * is run through testBinary, without root and then, on a rooted device, with root.
 */
public abstract class BaseInstaller {
    protected final Context context;
    protected final RootInfo rootInfo;

    protected BaseInstaller(Context context, RootInfo rootInfo) {
        this.context = context;
        this.rootInfo = rootInfo;
    }

    /**
     * Name of the app's own copy in its files dir; null when there is none for this installer.
     */
    protected String binaryNameFor(CpuArch arch) {
        return null;
    }

    protected String hashFor(CpuArch arch) {
        return null;
    }

    protected String checkCompatibility() {
        return null;
    }

    protected abstract String baseName();

    public abstract boolean testBinary(String pathToBinary, BinaryType binaryType, boolean root);

    protected abstract String loadVersion(String binaryPath);

    public final StoragePath find() {
        CpuArch arch = CpuInfo.getArch();
        if (binaryNameFor(arch) != null) {
            File internal = new File(context.getFilesDir(), binaryNameFor(arch));
            try {
                if (hashFor(arch).equals(Checksum.md5File(internal)) && works(internal.getPath(), BinaryType.INTERNAL)) {
                    return found(BinaryType.INTERNAL, BinaryLocation.INTERNAL, internal.getPath());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        String compatible = checkCompatibility();
        if (compatible != null) {
            return found(BinaryType.SYSTEM, BinaryLocation.SYSTEM, compatible);
        }
        Set<String> dirs = new LinkedHashSet<>(Arrays.asList("/system/xbin", "/system/bin", "/sbin", "/vendor/bin"));
        String envPath = System.getenv("PATH");
        if (envPath != null) {
            dirs.addAll(Arrays.asList(envPath.split(":")));
        }
        for (String dir : dirs) {
            File candidate = new File(dir, baseName());
            if (candidate.isFile() && works(candidate.getPath(), BinaryType.SYSTEM)) {
                return found(BinaryType.SYSTEM, BinaryLocation.SYSTEM, candidate.getPath());
            }
        }
        Logger.warn("SDM:BaseInstaller", "No working " + baseName() + " found");
        return new StoragePath(BinaryType.UNAVAILABLE, null, null, null);
    }

    private boolean works(String path, BinaryType type) {
        return testBinary(path, type, false) || (rootInfo.isRooted() && testBinary(path, type, true));
    }

    private StoragePath found(BinaryType type, BinaryLocation location, String path) {
        Logger.info("SDM:BaseInstaller", "Using " + path + " [" + type.name() + "]");
        return new StoragePath(type, location, path, loadVersion(path));
    }
}
