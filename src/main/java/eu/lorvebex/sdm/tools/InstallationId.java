/*
 * Provides a random per-installation UUID. It is stored in a file named uuid-token in the app's
 * files directory and cached in a static field after the first successful call. The method is
 * synchronized, so concurrent first calls do not both create the file.
 */
package eu.lorvebex.sdm.tools;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;
import java.util.regex.Pattern;

public final class InstallationId {
    /**
     * Matches the lowercase hyphenated UUID form with versions 1–5 and the RFC 4122 variant, which
     * UUID.randomUUID().toString() produces.
     */
    private static final Pattern UUID_PATTERN = Pattern.compile("^[0-9a-f]{8}-[0-9a-f]{4}-[1-5][0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}$");
    private static String cachedId;

    public static synchronized String getInstallationId(Context context) {
        if (cachedId == null) {
            File file = new File(context.getFilesDir(), "uuid-token");
            try {
                if (!file.exists()) {
                    cachedId = InstallationId.writeNewToken(file);
                } else {
                    cachedId = InstallationId.readToken(file);
                }
                // Replace a corrupted token with a fresh one
                if (!UUID_PATTERN.matcher(cachedId).matches()) {
                    cachedId = InstallationId.writeNewToken(file);
                }
            }
            catch (Exception e) {
                // Any I/O failure while reading or writing the token returns null to the caller.
                return null;
            }
        }
        return cachedId;
    }

    private static String readToken(File file) throws IOException {
        RandomAccessFile randomAccessFile = new RandomAccessFile(file, "r");
        // The whole file is read into a buffer of its length.
        byte[] bytes = new byte[(int)randomAccessFile.length()];
        try {
            randomAccessFile.readFully(bytes);
        }
        finally {
            randomAccessFile.close();
        }
        // Decoded with the default charset, matching the getBytes call in writeNewToken.
        return new String(bytes);
    }

    private static String writeNewToken(File file) throws IOException {
        FileOutputStream fileOutputStream = new FileOutputStream(file);
        String token = UUID.randomUUID().toString();
        try {
            fileOutputStream.write(token.getBytes());
        }
        finally {
            fileOutputStream.close();
        }
        return token;
    }
}
