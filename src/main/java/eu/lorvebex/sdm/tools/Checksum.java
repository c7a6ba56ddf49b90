/*
 * Produces uppercase hex MD5 digests of a string or of a file's contents. Both paths feed bytes to
 * a MessageDigest and pass the digest through toHex.
 */
package eu.lorvebex.sdm.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Checksum {
    /**
     * Each byte becomes two characters, high nibble first. The mask 240 keeps the upper four bits
     * and the shift brings them to 0–15, so byte -1 gives "FF" and 10 gives "0A". Null input
     * returns null.
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder stringBuilder = new StringBuilder(2 * bytes.length);
        for (byte value : bytes) {
            stringBuilder.append("0123456789ABCDEF".charAt((240 & value) >> 4)).append("0123456789ABCDEF".charAt(15 & value));
        }
        return stringBuilder.toString();
    }

    public static String md5Text(String text) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        // getBytes uses the platform default charset, so for non-ASCII text the digest depends on
        // that charset.
        messageDigest.update(text.getBytes());
        return Checksum.toHex(messageDigest.digest());
    }

    public static String md5File(File file) throws IOException, NoSuchAlgorithmException {
        // Directories and missing paths yield null instead of throwing.
        if (!file.isFile()) {
            return null;
        }
        Logger.verbose("SDM:CheckSum:MD5", "Calculating CHECKSUM for:" + file.getAbsolutePath());
        InputStream input = new FileInputStream(file);
        MessageDigest messageDigest;
        try {
            byte[] buffer = new byte[1024];
            messageDigest = MessageDigest.getInstance("MD5");
            int read;
            do {
                // A read of 0 bytes is skipped, and the loop ends only when read returns -1 at end
                // of stream.
                if ((read = input.read(buffer)) <= 0) continue;
                messageDigest.update(buffer, 0, read);
            } while (read != -1);
        } finally {
            // The stream is closed even when reading or getInstance throws.
            input.close();
        }
        String checksum = Checksum.toHex(messageDigest.digest());
        Logger.verbose("SDM:CheckSum:MD5", "CHECKSUM for:" + file.getAbsolutePath() + " is " + checksum);
        return checksum;
    }
}
