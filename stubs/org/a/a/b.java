// Stand-in for the analytics SDK's dispatcher (short name org.a.a.b): has nothing to send.
package org.a.a;

public class b {
    /** Dispatch interval in ms; -1 means manual dispatch only. */
    public long h;

    /** Starts the dispatch timer. */
    public void a() {
    }
}
