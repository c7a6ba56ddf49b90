/*
 * Static logger that writes each message to logcat and, while file logging is on, also appends it
 * to a file on external storage. level gates output: warn and error need at least -1, info 0,
 * debug 1 and verbose 2. The default of 0 lets info, warn and error through. writer and logFile
 * are shared static state. startFileLogging sets them, and stopFileLogging or the first failed
 * write clears them.
 */
package eu.lorvebex.sdm.tools;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

public final class Logger {
    private static int level = 0;
    private static OutputStreamWriter writer = null;
    private static File logFile = null;

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static File getLogFile() {
        return logFile;
    }

    public static void startFileLogging() {
        if (writer != null) {
            // A second start is ignored at level 0 or above and throws only when level is
            // negative.
            if (level >= 0) return;
            throw new RuntimeException("Already logging to file");
        }
        // The name includes currentTimeMillis, so each start creates a separate file.
        File file = new File(Environment.getExternalStorageDirectory(), "sdmaid_logfile_" + System.currentTimeMillis() + ".log");
        try {
            // A failed createNewFile is only printed. Opening the stream below decides whether
            // logging starts.
            file.createNewFile();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
        }
        catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        if (fileOutputStream == null) return;
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write("=== BEGIN ===\n");
            outputStreamWriter.flush();
            // writer and logFile are set only after the header is written. If that write fails,
            // logging stays off and the file is deleted.
            writer = outputStreamWriter;
            logFile = file;
            // Logged after writer is set, so at level 0 or above this line is the first entry in
            // the new file.
            Logger.info("SDM:Logy", "SD Maid logfile: " + file.getAbsolutePath());
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
            try {
                fileOutputStream.close();
            }
            catch (IOException closeException) {
                closeException.printStackTrace();
            }
            file.delete();
            return;
        }
    }

    public static void stopFileLogging() {
        if (writer == null) {
            if (level >= 0) return;
            throw new RuntimeException("We are not logging to file");
        }
        try {
            // Logged before the END marker so that it still reaches the file.
            Logger.info("SDM:Logy", "Logy into file stopped.");
            writer.write("=== END ===\n");
            writer.close();
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
            return;
        }
        finally {
            // Cleared in finally, so file logging is off even if writing END or closing fails.
            writer = null;
            logFile = null;
        }
    }

    private static void writeToFile(String tag, String message) {
        if (writer == null) {
            return;
        }
        try {
            // Each line has the form "<millis> <prefix>/<tag>: <message>", for example "123 I/tag:
            // text". It is flushed at once.
            writer.write(System.currentTimeMillis() + " " + tag + ": " + message + "\n");
            writer.flush();
            return;
        }
        catch (IOException e) {
            e.printStackTrace();
            // On a write error, file logging is switched off and the writer closed, so later
            // messages go to logcat only.
            OutputStreamWriter failedWriter = writer;
            writer = null;
            logFile = null;
            try {
                failedWriter.close();
            }
            catch (IOException closeException) {
                closeException.printStackTrace();
            }
            return;
        }
    }

    public static boolean isFileLogging() {
        if (writer != null) {
            return true;
        }
        return false;
    }

    public static void verbose(String tag, String message) {
        if (level < 2) {
            return;
        }
        if (message == null) {
            // A null message is logged as the text "NULL" including the quotes.
            message = "\"NULL\"";
        }
        Log.v(tag, message);
        Logger.writeToFile("V/" + tag, message);
    }

    public static void debug(String tag, String message) {
        if (level <= 0) {
            return;
        }
        if (message == null) {
            message = "\"NULL\"";
        }
        Log.d(tag, message);
        Logger.writeToFile("D/" + tag, message);
    }

    public static void info(String tag, String message) {
        if (level < 0) {
            return;
        }
        if (message == null) {
            message = "\"NULL\"";
        }
        Log.i(tag, message);
        Logger.writeToFile("I/" + tag, message);
    }

    public static void warn(String tag, String message) {
        if (level < -1) {
            return;
        }
        if (message == null) {
            message = "\"NULL\"";
        }
        Log.w(tag, message);
        Logger.writeToFile("W/" + tag, message);
    }

    public static void error(String tag, String message) {
        if (level < -1) {
            return;
        }
        if (message == null) {
            message = "\"NULL\"";
        }
        Log.e(tag, message);
        Logger.writeToFile("E/" + tag, message);
    }
}
