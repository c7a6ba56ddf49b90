/*
 * Turns an icon drawable into a bitmap of the requested size, handling bitmap, state-list and
 * vector drawables; every other kind yields null, which callers treat as no preview.
 */
package eu.lorvebex.sdm.preview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.VectorDrawable;

import eu.lorvebex.sdm.tools.AndroidVersion;

public final class DrawableUtils {
    @TargetApi(21)
    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Bitmap drawables are rescaled with filtering, so the result is exactly width by height
        // pixels whatever the source size.
        if (drawable instanceof BitmapDrawable) {
            return Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), width, height, true);
        }
        if (drawable instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) drawable;
            // The state list is mutated before its constant state is read; only its first bitmap
            // child is used, and a list with none falls through to null.
            stateListDrawable.mutate();
            Drawable.ConstantState state = stateListDrawable.getConstantState();
            if (state instanceof DrawableContainer.DrawableContainerState) {
                for (Drawable child : ((DrawableContainer.DrawableContainerState) state).getChildren()) {
                    if (child instanceof BitmapDrawable) {
                        return Bitmap.createScaledBitmap(((BitmapDrawable) child).getBitmap(), width, height, true);
                    }
                }
            }
        } else if (AndroidVersion.isLollipopOrNewer() && (drawable instanceof VectorDrawable)) {
            VectorDrawable vectorDrawable = (VectorDrawable) drawable;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas bitmapCanvas = new Canvas(bitmap);
            vectorDrawable.setBounds(0, 0, width, height);
            vectorDrawable.draw(bitmapCanvas);
            return bitmap;
        }
        return null;
    }
}
