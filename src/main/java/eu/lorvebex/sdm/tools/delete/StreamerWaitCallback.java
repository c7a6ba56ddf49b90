/*
 * Collects one task's entries into the list that readFiles returns, then counts down the
 * streamer's pending callbacks.
 */
package eu.lorvebex.sdm.tools.delete;

import eu.lorvebex.sdm.tools.Logger;

import java.util.List;

final class StreamerWaitCallback implements TaskCallback2 {
    final HybridReaderStreamer streamer;
    final List collected;

    StreamerWaitCallback(HybridReaderStreamer hybridReaderStreamer, List list) {
        this.streamer = hybridReaderStreamer;
        this.collected = list;
    }

    @Override
    public final void onFinished(List entries) {
        // Entries are added before the count drops, so the list is complete when readFiles wakes.
        this.collected.addAll(entries);
        Logger.verbose("SDM:HybridReaderStreamer", "onStreamerTaskFinished()");
        synchronized (this.streamer.callbackLock) {
            this.streamer.pendingCallbacks = this.streamer.pendingCallbacks - 1;
            Logger.verbose("SDM:HybridReaderStreamer", "Callbacks is now " + this.streamer.pendingCallbacks);
            // Notifies only at zero, the condition readFiles waits for.
            if (this.streamer.pendingCallbacks == 0) {
                this.streamer.callbackLock.notifyAll();
                Logger.verbose("SDM:HybridReaderStreamer", "Notified runTask waiters");
            }
        }
    }
}
