/*
 * Works out the owner of compiled code files in the dalvik cache. findRoot uses the
 * per-architecture subfolder on Lollipop and newer, and the cache or data dalvik-cache folder
 * before that. resolveOwners turns the cache file name into candidate source paths via
 * listDexOrigins and first looks for a package whose sourceDir equals one of them. Failing that,
 * it marks runtime system images as ownerless and tests each segment of the '@'-separated name
 * against package names. It then checks the candidates on disk: the first one that exists decides,
 * an APK by being parsed, any other file by marking the result ownerless.
 */
package eu.lorvebex.sdm.tools.forensics;

import android.content.pm.PackageInfo;
import android.os.Environment;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.AndroidVersion;
import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.StorageHelper;
import eu.lorvebex.sdm.tools.VmType;
import eu.lorvebex.sdm.tools.cpu.CpuArch;
import eu.lorvebex.sdm.tools.cpu.CpuInfo;

import java.io.File;
import java.util.ArrayList;

public final class DalvikDexInspector extends OwnerInspector {

    private static final String[] dexSuffixes = new String[]{
            "@classes.dex",
            "@classes.odex",
            "@classes.dex.art",
            "@classes.oat",
            ".dex",
            ".odex",
            ".oat"
    };

    public DalvikDexInspector(OwnerForensics ownerForensicsEngine) {
        super(ownerForensicsEngine);
        Logger.debug("SDM:CSIDalvikDex", "Loaded");
    }

    @Override
    boolean supports(LocationType type) {
        return (type == LocationType.DALVIK_DEX);
    }

    @Override
    Location findRoot(File target) {
        if (AndroidVersion.isLollipopOrNewer()) {
            File x64 = new File(Environment.getDataDirectory(), "dalvik-cache/" + getArch64Name());
            File x86 = new File(Environment.getDataDirectory(), "dalvik-cache/" + getArchName());
            // The 32-bit folder (held in x86) is tested before the 64-bit one (held in x64); each
            // test excludes the folder itself.
            if (target.getAbsolutePath().startsWith(x86.getAbsolutePath() + "/")) {
                if (!target.getAbsolutePath().equals(x86.getAbsolutePath())) {
                    return new Location(LocationType.DALVIK_DEX, x86.getAbsolutePath() + "/", true);
                }
            } else if (target.getAbsolutePath().startsWith(x64.getAbsolutePath() + "/")) {
                if (!target.getAbsolutePath().equals(x64.getAbsolutePath())) {
                    return new Location(LocationType.DALVIK_DEX, x64.getAbsolutePath() + "/", true);
                }
            }
        } else {
            // Before Lollipop the cache folder's dalvik-cache is tested before the one under the
            // data directory.
            File dalvikCache1 = new File(Environment.getDownloadCacheDirectory(), "dalvik-cache");
            File dalvikCache2 = new File(Environment.getDataDirectory(), "dalvik-cache");
            if (target.getAbsolutePath().startsWith(dalvikCache1.getAbsolutePath() + "/")) {
                if (!target.getAbsolutePath().equals(dalvikCache1.getAbsolutePath())) {
                    return new Location(LocationType.DALVIK_DEX, dalvikCache1.getAbsolutePath() + "/", true);
                }
            } else if (target.getAbsolutePath().startsWith(dalvikCache2.getAbsolutePath() + "/")) {
                if (!target.getAbsolutePath().equals(dalvikCache2.getAbsolutePath())) {
                    return new Location(LocationType.DALVIK_DEX, dalvikCache2.getAbsolutePath() + "/", true);
                }
            }
        }
        return null;
    }

    @Override
    void resolveOwners(OwnerResult result) {

        String firstDexOwnerTry = null;
        ArrayList<File> dexFiles = listDexOrigins(result.file.getName());

        // Stops at the first package whose sourceDir equals any candidate, so this route adds at
        // most one match.
        for (PackageInfo info : getPackages()) {
            if (info.applicationInfo == null) {
                continue;
            }
            for (File dexFile : dexFiles) {
                if (dexFile.getAbsolutePath().equals(info.applicationInfo.sourceDir)) {
                    firstDexOwnerTry = info.packageName;
                    break;
                }
            }
            if (firstDexOwnerTry != null) {
                break;
            }
        }

        if (firstDexOwnerTry != null) {
            result.matches.add(new Match(firstDexOwnerTry, scanner.app.getContextHelper().getAppLabel(firstDexOwnerTry)));
        } else {
            // no direct match via the apk source paths
            Logger.debug("SDM:CSIDalvikDex", "INS:" + result.file.getAbsolutePath() + " " + result.file.getName().contains("boot.art"));
            // Set for the fixed minimode.dex name, and on the ART runtime for names that contain
            // boot.art or boot.oat or end in .art or .oat.
            boolean systemDex = false;
            if (result.file.getName().equals("minimode.dex")) {
                systemDex = true;
            } else if (scanner.app.getRuntimeType() == VmType.ART && (result.file.getName().contains("boot.art") || result.file.getName().endsWith(".art"))) {
                systemDex = true;
            } else if (scanner.app.getRuntimeType() == VmType.ART && (result.file.getName().contains("boot.oat") || result.file.getName().endsWith(".oat"))) {
                systemDex = true;
            }
            if (systemDex) {
                Logger.debug("SDM:CSIDalvikDex", result.file.getAbsolutePath() + " default unknown owner!");
                result.unknownOwner = true;
            } else if (result.file.getName().contains("@")) {
                String filePath = "/" + result.file.getName().replace("@", "/");
                String defaultPath = null;
                // Walks from the full path up through its parents until StorageHelper.parentPath
                // returns null, comparing the last segment at each step with every package name
                // for exact equality.
                while (filePath != null) {
                    int lastSlash = filePath.lastIndexOf("/");
                    String pkgName = "";
                    if (lastSlash != -1 && lastSlash < filePath.length()) {
                        pkgName = filePath.substring(lastSlash + 1, filePath.length());
                        if (!pkgName.isEmpty()) {
                            for (PackageInfo info : getPackages()) {
                                if (info.packageName.equals(pkgName)) {
                                    result.matches.add(new Match(info.packageName, scanner.app.getContextHelper().getAppLabel(info.packageName)));
                                }
                            }
                        }
                    }
                    filePath = StorageHelper.parentPath(filePath);
                    // defaultPath keeps only the first parent, e.g. "/data/app/com.foo-1.apk" in
                    // the example above.
                    if (defaultPath == null) {
                        defaultPath = filePath;
                    }
                }
                // Only when no segment named a package is that parent added as one more candidate
                // for the disk check below.
                if (result.matches.isEmpty()) {
                    dexFiles.add(new File(defaultPath));
                }
            }
            for (File df : dexFiles) {
                Logger.verbose("SDM:CSIDalvikDex", "dexoriginpath:" + df.getAbsolutePath());
            }
            // Only the first candidate that exists is used: an APK that fails to parse adds
            // nothing but still ends the loop, and any other existing file marks the owner
            // unknown.
            for (File dexFile : dexFiles) {
                if (dexFile.exists()) {
                    if (dexFile.getName().endsWith(".apk")) {
                        PackageInfo info = scanner.app.getContextHelper().getPackageArchiveInfo(dexFile, 0);
                        if (info != null) {
                            Logger.debug("SDM:CSIDalvikDex", dexFile.getAbsolutePath() + " exists, owner pkg: " + info.packageName);
                            result.matches.add(new Match(info.packageName, scanner.app.getContextHelper().getAppLabel(info.packageName)));
                        }
                        break;
                    } else {
                        Logger.debug("SDM:CSIDalvikDex", dexFile.getAbsolutePath() + " exists, unknown owner!");
                        result.unknownOwner = true;
                        break;
                    }
                }
            }
        }
    }

    private static ArrayList<File> listDexOrigins(String fileName) {
        ArrayList<File> dexOrigins = new ArrayList<>();
        int cutoffPos = -1;
        for (String dex : dexSuffixes) {
            if (fileName.endsWith(dex)) {
                cutoffPos = fileName.lastIndexOf(dex);
                break;
            }
        }
        if (cutoffPos == -1) {
            return dexOrigins;
        }
        try {
            String basePath = fileName.substring(0, cutoffPos);
            // An .apk base also gets .jar candidates and a .jar base also gets .apk candidates,
            // with the stem kept the same.
            if (basePath.endsWith(".apk")) {
                cutoffPos = basePath.lastIndexOf(".apk");
                if (cutoffPos != -1) {
                    dexOrigins.add(new File(SDMContext.getDataDirectory().getAbsolutePath() + "/" + "app" + "/" + basePath.substring(0, cutoffPos) + ".jar"));
                    dexOrigins.add(new File("/system/app/" + basePath.substring(0, cutoffPos) + ".jar"));
                    dexOrigins.add(new File("/system/framework/" + basePath.substring(0, cutoffPos) + ".jar"));
                }
            } else if (basePath.endsWith(".jar")) {
                cutoffPos = basePath.lastIndexOf(".jar");
                if (cutoffPos != -1) {
                    dexOrigins.add(new File(SDMContext.getDataDirectory().getAbsolutePath() + "/" + "app" + "/" + basePath.substring(0, cutoffPos) + ".apk"));
                    dexOrigins.add(new File("/system/app/" + basePath.substring(0, cutoffPos) + ".apk"));
                    dexOrigins.add(new File("/system/framework/" + basePath.substring(0, cutoffPos) + ".apk"));
                }
            }
            dexOrigins.add(new File(SDMContext.getDataDirectory().getAbsolutePath() + "/" + "app" + "/" + basePath));
            dexOrigins.add(new File("/system/app/" + basePath));
            dexOrigins.add(new File("/system/framework/" + basePath));
            // the dex name with '@' read as path separators
            StringBuilder title = new StringBuilder(basePath);
            for (int i = 0; i < title.length(); i++) {
                if (title.charAt(i) == '@') {
                    title.setCharAt(i, '/');
                }
            }
            title.insert(0, "/");
            dexOrigins.add(new File(title.toString()));
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
        return dexOrigins;
    }

    /**
     * Any architecture other than x86 or MIPS, including unknown ones, reports "arm".
     */
    public static String getArchName() {
        String arch = "arm";
        CpuArch vmArch = CpuInfo.getArch();
        if (vmArch == CpuArch.X86) {
            arch = "x86";
        } else if (vmArch == CpuArch.MIPS) {
            arch = "mips";
        }
        return arch;
    }

    /**
     * Same mapping for the 64-bit folder name, defaulting to "arm64".
     */
    public static String getArch64Name() {
        String arch = "arm64";
        CpuArch vmArch = CpuInfo.getArch();
        if (vmArch == CpuArch.X86) {
            arch = "x86_64";
        } else if (vmArch == CpuArch.MIPS) {
            arch = "mips64";
        }
        return arch;
    }

}
