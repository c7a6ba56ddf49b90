/*
 * As a FileVisitor, asks the system media scanner to index the files it is given, one at a time.
 */
package eu.lorvebex.sdm.explorer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import eu.lorvebex.sdm.tools.FileVisitor;
import eu.lorvebex.sdm.tools.Logger;

import java.io.File;

public final class MediaScanEnforcer implements FileVisitor {
    Context context;

    public MediaScanEnforcer(Context context) {
        this.context = context;
    }

    @Override
    public final void visit(File file) {
        // Directories and unreadable files are skipped; each other file gets its own
        // MEDIA_SCANNER_SCAN_FILE broadcast carrying its file URI.
        if (file.isFile() && file.canRead()) {
            Logger.verbose("SDM:MediaScanEnforcer", "Forcing scan on " + file.getAbsolutePath());
            Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file));
            context.sendBroadcast(intent);
        }
    }
}
