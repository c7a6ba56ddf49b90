/*
 * Passes the shell output for one StreamerTask to that task's TaskCallback2, after parsing every
 * line into a FileEntry.
 */
package eu.lorvebex.sdm.tools.delete;

import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.explorer.worker.ExplorerWorkerCallback;

import java.util.ArrayList;
import java.util.List;

final class ShellOutputCallback2 implements ExplorerWorkerCallback {
    final HybridReaderStreamer streamer;
    final StreamerTask task;

    ShellOutputCallback2(HybridReaderStreamer hybridReaderStreamer, StreamerTask streamerTask) {
        this.streamer = hybridReaderStreamer;
        this.task = streamerTask;
    }

    @Override
    public final void onOutput(int i, List list, List list2) {
        List arrayList = new ArrayList();
        for (String str : (List<String>) list) {
            Logger.verbose("SDM:HybridReaderStreamer", str);
            FileEntry parseLine = HybridReader.parseLine(str);
            if (parseLine == null) {
                parseLine = HybridReader.parseLineExtended(str);
            }
            if (parseLine != null) {
                arrayList.add(parseLine);
            }
        }
        this.task.callback.onFinished(arrayList);
    }
}
