/*
 * Validates folder names and creates a directory by one of two paths, chosen by the access level
 * of the parent folder. For ROOT or NORMAL parents it builds a shell mkdir run through the
 * $BUSYBOX variable, set to the context's secondary path. That shell runs as root only when the
 * device is rooted and the parent is not both writable and executable by the app, and a read-only
 * mount is remounted first. For PROVIDER parents it creates the child through the parent's
 * DocumentFile from the volume mapper. Any other level returns false.
 */
package eu.lorvebex.sdm.explorer;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.delete.AccessLevel;
import eu.lorvebex.sdm.tools.delete.FileOpsHelper;
import eu.lorvebex.sdm.tools.shell.ShellUtils;
import eu.lorvebex.sdm.tools.shell.ShellBuilder;
import eu.lorvebex.sdm.tools.shell.StaticShell;
import eu.lorvebex.sdm.tools.storage.StorageVolume;

import java.io.File;
import java.io.IOException;

public final class DirectoryCreator {
    private SDMContext context;

    public DirectoryCreator(SDMContext context) {
        this.context = context;
    }

    /**
     * Rejects empty names, any slash or backslash, a lone dot and any name containing "..", so
     * "a..b" is refused as well as ".."; a null name throws.
     */
    public static boolean isValidName(String mFragmentName) {
        return mFragmentName.length() > 0 &&
                !mFragmentName.contains("/") &&
                !mFragmentName.contains("\\") &&
                !mFragmentName.equals(new String(".")) &&
                !mFragmentName.contains("..");
    }

    public final boolean createDirectory(File targetDir) {
        boolean success = false;
        AccessLevel parentInfo = FileOpsHelper.getAccessLevel(this.context, targetDir.getParentFile());
        if (parentInfo == AccessLevel.ROOT || parentInfo == AccessLevel.NORMAL) {
            boolean requiresRoot = this.context.getRootStatus().isRooted();
            // A parent the app can write to needs no root shell
            if (targetDir.getParentFile() != null && targetDir.getParentFile().canWrite()
                    && targetDir.getParentFile().canExecute()) {
                requiresRoot = false;
            }
            ShellBuilder builder = new ShellBuilder();
            builder.setRoot(requiresRoot);
            builder.addVariable("BUSYBOX", this.context.getSecondaryPath());
            // The path is escaped so names with spaces or shell characters reach mkdir as one
            // argument.
            builder.addCommand("$BUSYBOX mkdir " + ShellUtils.escape(targetDir.getAbsolutePath()));
            StorageVolume volume = FileOpsHelper.findMountPoint(this.context, targetDir.getAbsolutePath());
            // Read-only mounts get remounted before the mkdir runs
            if (volume != null && volume.options.contains("ro")) {
                ShellUtils.remountReadWrite(builder.getCommands(), volume);
            }
            StaticShell shell = builder.build();
            try {
                shell.execute();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // An IOException from execute is only printed; the result then rests on the exit code
            // left in the executor, and only 0 counts as success.
            success = shell.executor.exitCode == 0;
        } else if (parentInfo == AccessLevel.PROVIDER) {
            try {
                // A null DocumentFile from createDirectory means failure, and any exception leaves
                // success false.
                success = this.context.getVolumeMapper().getDocumentFile(targetDir.getParentFile()).createDirectory(targetDir.getName()) == null ? false : true;
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return success;
    }
}
