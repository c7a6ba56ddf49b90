/*
 * Single entry point for previews, choosing the result from the file extension or the request
 * type. Video and audio files get fixed resource icons decoded on each call; APK files, image
 * files and package requests go to lazily created loaders sharing one cache; anything else gets a
 * generic file icon. Loader results may be null while a preview is still being built, and the
 * bitmap then reaches the request's listener. The factory methods build requests carrying a 42 dp
 * size and the cache key.
 */
package eu.lorvebex.sdm.preview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.Checksum;
import eu.lorvebex.sdm.tools.Logger;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class PreviewManager {
    private static final String TAG = "SDM:Preview";
    /**
     * Extensions include the dot and are compared case-insensitively; .raw is in both the audio
     * and image lists, and audio is checked first, so such files get the music icon.
     */
    private static final String[] videoExtensions = new String[]{".avi", ".mkv", ".mpg", ".mpeg", ".3gp", ".flv", ".m4v", ".wmv", ".mp4"};
    private static final String[] audioExtensions = new String[]{".wav", ".mp3", ".wma", ".raw", ".aac", ".flac", ".m4a"};
    public final PreviewCache cache;
    private static final String[] imageExtensions = new String[]{".jpg", ".jpeg", ".gif", ".bmp", ".png", ".raw"};
    private static final String[] apkExtensions = new String[]{".apk"};
    private static PreviewManager instance;
    private Context context;
    private ImageLoader imageLoader;
    private ApkPreviewLoader apkLoader;
    private PackageIconLoader packageLoader;

    public static PreviewManager getInstance(Context context) {
        // The instance is created on first call without locking, and the context passed first is
        // the one kept.
        if (instance == null) {
            instance = new PreviewManager(context);
        }
        return instance;
    }

    private PreviewManager(Context context) {
        this.context = context;
        this.cache = new PreviewCache(context);
    }

    public final Bitmap getPreview(PreviewRequest request) {
        FileRequest fileRequest;
        if (request instanceof FileRequest) {
            fileRequest = (FileRequest) request;
            // The extension runs from the last dot, so photo.tar.JPG yields .JPG, which matches
            // .jpg; a name without a dot falls through to the generic icon.
            int laststroke = fileRequest.file.getName().lastIndexOf(".");
            if (laststroke != -1) {
                String extension = fileRequest.file.getName().substring(laststroke);
                for (String compare : videoExtensions) {
                    if (extension.toLowerCase(Locale.ROOT).equals(compare.toLowerCase(Locale.ROOT))) {
                        // Video and audio icons are decoded from resources on every call and never
                        // cached.
                        return BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_action_movie);
                    }
                }

                for (String compare : audioExtensions) {
                    if (extension.toLowerCase(Locale.getDefault()).equals(compare.toLowerCase(Locale.getDefault()))) {
                        return BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_music);
                    }
                }

                for (String compare : apkExtensions) {
                    if (extension.toLowerCase(Locale.getDefault()).equals(compare.toLowerCase(Locale.getDefault()))) {
                        if (this.apkLoader == null) {
                            this.apkLoader = new ApkPreviewLoader(this.context, this.cache);
                        }
                        // Returns the cached bitmap, or null while the load is queued.
                        return this.apkLoader.getPreview(fileRequest);
                    }
                }

                for (String compare : imageExtensions) {
                    if (extension.toLowerCase(Locale.ROOT).equals(compare.toLowerCase(Locale.ROOT))) {
                        if (this.imageLoader == null) {
                            this.imageLoader = new ImageLoader(this.context, this.cache);
                        }
                        return this.imageLoader.getPreview(fileRequest);
                    }
                }
            }
        } else if (request instanceof PackageRequest) {
            // The package loader is created on first use and reused afterwards.
            if (this.packageLoader == null) {
                this.packageLoader = new PackageIconLoader(this.context, this.cache);
            }
            return this.packageLoader.getPreview(request);
        }
        // Reached for unknown extensions, names without a dot and requests of any other type.
        return BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_file);
    }

    /**
     * Only image and APK files count as supported, the files that get a built preview rather than
     * a fixed icon.
     */
    public static boolean isSupportedFile(File file) {
        int laststroke = file.getName().lastIndexOf(".");
        if (laststroke != -1) {
            String extension = file.getName().substring(laststroke);
            for (String compare : imageExtensions) {
                if (extension.toLowerCase(Locale.ROOT).equals(compare.toLowerCase(Locale.ROOT))) {
                    return true;
                }
            }
            for (String compare : apkExtensions) {
                if (extension.toLowerCase(Locale.getDefault()).equals(compare.toLowerCase(Locale.getDefault()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public final boolean hasPendingLoads() {
        // Only the image loader is consulted; APK and package loads are not reflected here.
        return this.imageLoader != null && this.imageLoader.hasPendingLoads();
    }

    public final PreviewRequest createFileRequest(File file, String key, BitmapListener bitmapListener) {
        if (!isSupportedFile(file)) {
            int laststroke = file.getName().lastIndexOf(".");
            if (laststroke != -1) {
                String extension = file.getName().substring(laststroke);
                new FileRequest(file, "EXTENSION_" + extension);
            }
            new FileRequest(file, "EXTENSION_NONE");
        }
        // The key names both the memory entry and the disk file, so equal keys share one preview.
        PreviewRequest request = new FileRequest(file, key);
        // 42 dp becomes 84 px at density 2.0.
        request.size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0f, this.context.getResources().getDisplayMetrics());
        request.listener = bitmapListener;
        return request;
    }

    public final PreviewRequest createHashedFileRequest(File file, BitmapListener bitmapListener) {
        String str;
        byte[] hash;
        try {
            // The key comes from the MD5 digest of the absolute path, encoded with the platform
            // default charset, so the same path always yields the same key.
            hash = MessageDigest.getInstance("MD5").digest(file.getAbsolutePath().getBytes());
            str = Checksum.toHex(hash);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            str = file.getAbsolutePath();
            return createFileRequest(file, str, bitmapListener);
        }
        return createFileRequest(file, str, bitmapListener);
    }

    public final PreviewRequest createPackageRequest(String pkg, BitmapListener bitmapListener) {
        // Package keys are the package name followed by :1, so a package p is cached as p:1.
        String key = pkg + ":" + 1;
        PreviewRequest request = new PackageRequest(pkg, key);
        request.listener = bitmapListener;
        // The same 42 dp size as file previews.
        request.size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 42.0f, this.context.getResources().getDisplayMetrics());
        return request;
    }

    /**
     * Each loader created so far drops its waiting requests; tasks already running still complete.
     */
    public final void stop() {
        Logger.debug(TAG, "Stopping loaders...");
        if (this.imageLoader != null) {
            this.imageLoader.stopLoading();
        }
        if (this.apkLoader != null) {
            this.apkLoader.stopLoading();
        }
        if (this.packageLoader != null) {
            this.packageLoader.stopLoading();
        }
    }
}
