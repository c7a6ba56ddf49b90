// Stand-in for the analytics SDK's log settings (short name org.a.a.a.b).
package org.a.a.a;

public class b {
    /** Log level; -1 turns logging off. */
    public static int a;
}
