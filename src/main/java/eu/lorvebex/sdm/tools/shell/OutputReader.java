package eu.lorvebex.sdm.tools.shell;

import eu.lorvebex.sdm.tools.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * Drains one stream of a shell process line by line until it ends. Lines go into the list (when
 * given, locked, since stdout and stderr may share one list) and to the listener (when given),
 * which is told when the stream has ended.
 */
public final class OutputReader extends Thread {
    private final InputStream stream;
    private final List lines;
    private final OutputListener listener;

    public OutputReader(InputStream stream, String name, List lines, OutputListener listener) {
        super("SDM:OutputReader:" + name);
        this.stream = stream;
        this.lines = lines;
        this.listener = listener;
        setDaemon(true);
    }

    @Override
    public final void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(this.stream));
            String line;
            while ((line = reader.readLine()) != null) {
                if (this.lines != null) {
                    synchronized (this.lines) {
                        this.lines.add(line);
                    }
                }
                if (this.listener != null) {
                    this.listener.onLine(line);
                }
            }
            reader.close();
        } catch (IOException e) {
            Logger.warn("SDM:" + getName(), "Stream closed: " + e.getMessage());
        }
        if (this.listener != null) {
            this.listener.onEnd();
        }
    }
}
