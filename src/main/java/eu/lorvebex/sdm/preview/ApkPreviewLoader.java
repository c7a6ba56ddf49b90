/*
 * Builds a preview for an APK file from the icon stored in the archive itself, so the file need
 * not be installed; LoadTask calls createPreview on a pool thread and caches whatever it returns.
 */
package eu.lorvebex.sdm.preview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;

import eu.lorvebex.sdm.SDMContext;

import java.io.File;

public final class ApkPreviewLoader extends PreviewLoader {
    public ApkPreviewLoader(Context context, PreviewCache cache) {
        super(context, cache);
    }

    @TargetApi(21)
    private Bitmap loadApkIcon(File apk, int size) {
        Bitmap iconBitmap = null;
        String source = apk.getAbsolutePath();
        // A null result means the archive could not be read, and null is then returned.
        PackageInfo packageInfo = SDMContext.getInstance(this.context).getContextHelper().getPackageArchiveInfo(apk, 1);
        if (packageInfo != null) {
            Drawable iconDrawable;
            ApplicationInfo info = packageInfo.applicationInfo;
            // Pointing both source paths at the archive lets loadIcon read the icon from this file
            // rather than from an installed package.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                info.sourceDir = source;
                info.publicSourceDir = source;
            }
            try {
                iconDrawable = info.loadIcon(this.context.getPackageManager());
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                iconDrawable = null;
            }
            if (iconDrawable != null) {
                iconBitmap = DrawableUtils.drawableToBitmap(iconDrawable, size, size);
            }
        }
        return iconBitmap;
    }

    /**
     * The request is cast to FileRequest, so only file requests may be routed here.
     */
    @Override
    protected final Bitmap createPreview(PreviewRequest request, int size) {
        return loadApkIcon(((FileRequest) request).file, size);
    }
}
