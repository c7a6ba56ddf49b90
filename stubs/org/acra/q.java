// Stand-in for the crash reporter's report builder (short name org.acra.q); sending only logs the exception.
package org.acra;

import android.util.Log;

public class q {
    /** The exception to report. */
    public Throwable c;

    /** Send the report. */
    public void a() {
        Log.w("ACRA", "report not sent (stand-in)", this.c);
    }
}
