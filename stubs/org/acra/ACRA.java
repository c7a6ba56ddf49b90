// Stand-in for the crash reporter's entry point (ACRA); reports go nowhere.
package org.acra;

public final class ACRA {
    private static final ErrorReporter reporter = new ErrorReporter();

    public static ErrorReporter getErrorReporter() {
        return reporter;
    }
}
