/*
 * Builds previews for installed apps from their icons, looked up by package name on a pool thread.
 */
package eu.lorvebex.sdm.preview;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;

public final class PackageIconLoader extends PreviewLoader {
    public PackageIconLoader(Context context, PreviewCache cache) {
        super(context, cache);
    }

    private Bitmap loadPackageIcon(String pkg, int size) {
        Bitmap iconBitmap = null;
        Drawable iconDrawable = null;
        try {
            iconDrawable = SDMContext.getInstance(this.context).getContextHelper().getAppIcon(pkg);
        } catch (PackageManager.NameNotFoundException e1) {
            iconDrawable = this.context.getResources().getDrawable(R.drawable.ic_launcher_stock);
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
        }
        if (iconDrawable != null) {
            iconBitmap = DrawableUtils.drawableToBitmap(iconDrawable, size, size);
        }
        return iconBitmap;
    }

    /**
     * The request must be a PackageRequest; its package name is what gets resolved.
     */
    @Override
    protected final Bitmap createPreview(PreviewRequest request, int size) {
        return loadPackageIcon(((PackageRequest) request).packageName, size);
    }
}
