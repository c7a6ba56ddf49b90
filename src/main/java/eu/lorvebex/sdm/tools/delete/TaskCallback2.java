/*
 * Receives the parsed entries of one finished streamer task.
 */
package eu.lorvebex.sdm.tools.delete;

import java.util.List;

public interface TaskCallback2 {
    void onFinished(List list);
}
