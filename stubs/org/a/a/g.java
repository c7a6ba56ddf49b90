// Stand-in for the analytics SDK's tracker (short name org.a.a.g): takes page views, events and outlinks and
// sends nothing.
package org.a.a;

import java.net.URL;

public class g {
    public final d a_3;
    public final b b_3 = new b();
    /** Values sent with every hit (user id). */
    public final f c = new f();

    g(d piwik) {
        this.a_3 = piwik;
    }

    /** Track a hit. */
    public void a(f trackMe) {
    }

    /** Track an event (category, action). */
    public void a(String category, String action) {
    }

    /** Track an event (category, action, name). */
    public void a(String category, String action, String name) {
    }

    /** Track an outlink. */
    public void a(URL url) {
    }

    /** Dispatch queued hits. */
    public void a() {
    }

    /** Visit-scope custom value (index, name, value). */
    public void setDimension(int index, String name, String value) {
    }
}
