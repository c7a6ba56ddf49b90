/*
 * Puts text on the system clipboard as a plain-text clip labelled "path", replacing the current
 * primary clip.
 */
package eu.lorvebex.sdm.tools;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class FileIntentHelper {
    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("path", text));
    }
}
