/*
 * Holds one streamer request: the files, the find depth and the callback; followLinks is always
 * false.
 */
package eu.lorvebex.sdm.tools.delete;

import java.util.List;

final class StreamerTask {
    final List paths;
    final int depth;
    final boolean followLinks;
    final TaskCallback2 callback;

    public StreamerTask(List list, int maxdepth, TaskCallback2 taskCallback) {
        this.paths = list;
        this.depth = maxdepth;
        this.followLinks = false;
        this.callback = taskCallback;
    }
}
