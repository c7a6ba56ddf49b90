/*
 * Keeps previews in a memory cache backed by JPEG files under the app's external cache folder. The
 * memory tier is sized from the device memory class; lookups can fall back to disk and promote
 * hits into memory, and put writes both tiers under this object's monitor.
 */
package eu.lorvebex.sdm.preview;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PreviewCache {
    private Context context;
    public android.support.v4.d.f memoryCache;

    public PreviewCache(Context context) {
        this.context = context;
        // A memory class of 0 is treated as 16 MB; the size is an eighth of a quarter of it, e.g.
        // 64 MB gives 67108864 / 4 / 8 = 2097152.
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        int memClass = am.getMemoryClass();
        if (memClass == 0) {
            memClass = 16;
        }
        int size = ((memClass * 1048576) / 4) / 8;
        this.memoryCache = new MemoryCache(this, size);
    }

    public final synchronized void put(String key, Bitmap bitmap, boolean diskCache) {
        // A key already present in memory or on disk is not overwritten; null keys and null
        // bitmaps are ignored.
        if ((get(key, true) == null && key != null) && bitmap != null) {
            this.memoryCache.a(key, bitmap);
            if (diskCache) {
                // A stale file is deleted and the new one written only if deletion succeeded, as
                // JPEG at quality 85, so disk copies lose transparency and some detail.
                File cacheFile = cacheFile(key);
                if (cacheFile.exists()) {
                    cacheFile.delete();
                }
                if (!cacheFile.exists()) {
                    try {
                        FileOutputStream os = new FileOutputStream(cacheFile);
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, os);
                        os.flush();
                        os.close();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * A disk hit is copied straight into the memory cache, so the next lookup does not decode the
     * file again.
     */
    public final Bitmap get(String key, boolean checkDisk) {
        // A disk file that cannot be decoded gives null without touching memory.
        if (this.memoryCache.a(key) == null && checkDisk) {
            File cacheFile = cacheFile(key);
            if (cacheFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
                if (bitmap != null) {
                    this.memoryCache.a(key, bitmap);
                }
                return bitmap;
            }
        }
        return (Bitmap) this.memoryCache.a(key);
    }

    private File cacheFile(String key) {
        // The key is used directly as the file name, so it must be a valid name; the directory is
        // created on demand.
        File cacheDir = new File(Environment.getExternalStorageDirectory() + "/Android/data/" + this.context.getPackageName() + "/cache/bitmapcache/");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return new File(cacheDir.getAbsolutePath() + File.separator + key);
    }
}
