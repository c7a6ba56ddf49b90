/*
 * Turns each shell output line into a FileEntry, trying the plain pattern before the link pattern
 * and dropping lines that neither matches.
 */
package eu.lorvebex.sdm.tools.delete;

import eu.lorvebex.sdm.tools.shell.OutputListener;

final class LineListener implements OutputListener {
    final HybridReader owner;
    final int depth;

    LineListener(HybridReader hybridReader, int i) {
        this.owner = hybridReader;
        this.depth = i;
    }

    @Override
    public final void onLine(String str) {
        FileEntry parseLine = HybridReader.parseLine(str);
        if (parseLine == null) {
            parseLine = HybridReader.parseLineExtended(str);
        }
        if (parseLine != null) {
            // Both targets are checked because the reader holds exactly one of them.
            if (this.owner.results != null) {
                this.owner.results.add(parseLine);
            }
            if (this.owner.listener != null) {
                this.owner.listener.onEntry(parseLine);
            }
        }
    }
}
