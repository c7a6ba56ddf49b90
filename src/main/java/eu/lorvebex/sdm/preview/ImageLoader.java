package eu.lorvebex.sdm.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

/**
 * Builds square thumbnails of image files, decoding them subsampled so that a large photo never
 * comes into memory at full size.
 */
public final class ImageLoader extends PreviewLoader {
    public ImageLoader(Context context, PreviewCache cache) {
        super(context, cache);
    }

    @Override
    protected final Bitmap createPreview(PreviewRequest request, int size) {
        String path = ((FileRequest) request).file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // Halve while both sides stay at least size: a 4000x3000 photo for 84 px decodes at 1/32.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, size, size, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return null;
        }
    }
}
