// Stand-in for the analytics SDK's hit builder (TrackMe, short name org.a.a.f); nothing is sent.
package org.a.a;

public class f {
    public f a(e param, Object value) {
        return this;
    }

    /** Custom variable (name, value). */
    public f a(String name, String value) {
        return this;
    }
}
