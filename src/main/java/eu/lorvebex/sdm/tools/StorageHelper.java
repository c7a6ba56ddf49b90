/*
 * Static helpers that store string lists in SharedPreferences as JSON array text, split
 * slash-separated paths, test ancestry and copy a file. putStringList writes a JSON array under
 * the key, and getStringList parses it back.
 */
package eu.lorvebex.sdm.tools;

import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class StorageHelper {
    public static void putStringList(SharedPreferences sharedPreferences, String key, ArrayList<String> arrayList) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        JSONArray jsonArray = new JSONArray();
        for (String item : arrayList) {
            jsonArray.put(item);
        }
        // An empty list stores null instead of "[]", so getStringList returns an empty list either
        // way.
        if (!arrayList.isEmpty()) {
            editor.putString(key, jsonArray.toString());
        } else {
            editor.putString(key, null);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    public static ArrayList<String> getStringList(SharedPreferences sharedPreferences, String key) {
        String stored = sharedPreferences.getString(key, null);
        ArrayList<String> arrayList = new ArrayList<String>();
        if (stored != null) {
            try {
                JSONArray jsonArray = new JSONArray(stored);
                for (int i = 0; i < jsonArray.length(); ++i) {
                    arrayList.add(jsonArray.optString(i));
                }
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    public static String parentPath(String path) {
        // For example, "/a/b/c" gives "/a/b", "/a" gives "", and "name" with no slash gives null.
        int n = path.lastIndexOf("/");
        if (n == -1) {
            return null;
        }
        return path.substring(0, n);
    }

    public static String firstSegment(String path) {
        // A leading slash is dropped first so that the split does not start with an empty segment.
        // For example, "/sdcard/Download/x" gives "sdcard".
        if (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path.split("/")[0];
    }

    /**
     * True when file is child itself or any parent of it, compared by absolute path string. The
     * walk ends once getParentFile returns null above the root.
     */
    public static boolean isAncestor(File file, File child) {
        File current = child;
        while (current != null) {
            if (file.getAbsolutePath().equals(current.getAbsolutePath())) {
                return true;
            }
            current = current.getParentFile();
        }
        return false;
    }

    public static void copyFile(File file, File target) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            int n;
            input = new FileInputStream(file);
            // FileOutputStream creates the target or truncates an existing one.
            output = new FileOutputStream(target);
            byte[] buffer = new byte[1024];
            // Copying stops on a read that returns 0 or -1.
            while ((n = input.read(buffer)) > 0) {
                output.write(buffer, 0, n);
            }
        }
        finally {
            if (input != null) {
                input.close();
            }
            if (output != null) {
                output.close();
            }
        }
    }
}
