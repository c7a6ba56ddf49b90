/*
 * Decides whether a companion unlocker package is installed and signed to match this app. Both
 * packages must carry a signature whose hashCode equals a fixed value. Either both have the debug
 * value, or neither has it and both have the release value.
 */
package eu.lorvebex.sdm.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class UnlockerValidator {
    public static boolean isUnlockerValid(Context context) {
        Context unlockerContext;
        boolean valid = false;
        try {
            // With flags 0, createPackageContext only confirms the package exists and loads none
            // of its code.
            unlockerContext = context.createPackageContext("eu.example.sdm.unlocker", 0);
        }
        catch (PackageManager.NameNotFoundException e) {
            Logger.info("SDM:Validator", "No unlocker found...");
            unlockerContext = null;
        }
        if (unlockerContext != null) {
            Logger.debug("SDM:Validator", "Unlocker found :-)");
            boolean unlockerSigned = false;
            boolean appSigned = false;
            try {
                appSigned = UnlockerValidator.hasDebugSignature(context, context.getPackageName());
                unlockerSigned = UnlockerValidator.hasDebugSignature(context, unlockerContext.getPackageName());
                // Release values are checked only when neither package has the debug value. For
                // example, a debug-signed app with a release-signed unlocker fails.
                if (!appSigned && !unlockerSigned) {
                    appSigned = UnlockerValidator.hasReleaseSignature(context, context.getPackageName());
                    unlockerSigned = UnlockerValidator.hasReleaseSignature(context, unlockerContext.getPackageName());
                }
            }
            catch (PackageManager.NameNotFoundException e) {
                // A missing package leaves its signature unconfirmed
            }
            if (appSigned && unlockerSigned) {
                valid = true;
            } else {
                Logger.error("SDM:Validator", "Signatures not okay -_-");
            }
        }
        if (valid) {
            Logger.debug("SDM:Validator", "Unlocker okay... ^_^");
        }
        return valid;
    }

    private static boolean hasDebugSignature(Context context, String packageName) throws PackageManager.NameNotFoundException {
        boolean found = false;
        // Flag 64 is PackageManager.GET_SIGNATURES, which is needed for the signatures array to be
        // filled in.
        Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, 64).signatures;
        for (Signature signature : signatures) {
            if (signature.hashCode() != 1710960080) continue;
            found = true;
            break;
        }
        return found;
    }

    public static boolean hasReleaseSignature(Context context, String packageName) throws PackageManager.NameNotFoundException {
        boolean found = false;
        Signature[] signatures = context.getPackageManager().getPackageInfo(packageName, 64).signatures;
        for (Signature signature : signatures) {
            if (signature.hashCode() != 512768934) continue;
            found = true;
            break;
        }
        return found;
    }
}
