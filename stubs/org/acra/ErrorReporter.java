// Stand-in for the crash reporter's ErrorReporter; sends nothing.
package org.acra;

public class ErrorReporter {
    /** A new report builder. */
    public q b() {
        return new q();
    }
}
