/*
 * Logs each finished media scan at verbose level under the SDM:MediaScanEnforcer tag, with the
 * scanned path and the content URI it received.
 */
package eu.lorvebex.sdm.explorer;

import android.media.MediaScannerConnection;
import android.net.Uri;

import eu.lorvebex.sdm.tools.Logger;

final class MediaScanCompletedListener implements MediaScannerConnection.OnScanCompletedListener {
    final MediaScanEnforcer enforcer;

    MediaScanCompletedListener(MediaScanEnforcer enforcer) {
        this.enforcer = enforcer;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        Logger.verbose("SDM:MediaScanEnforcer", "Scanned:" + path + " to " + uri);
    }
}
