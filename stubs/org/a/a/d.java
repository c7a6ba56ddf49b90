// Stand-in for the analytics SDK's main object (Piwik, short name org.a.a.d): keeps the opt-out flag and the
// SDK's preferences; sends nothing.
package org.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.MalformedURLException;
import java.net.URL;

public class d {
    private static d instance;
    /** Opt-out flag, kept under "piwik.optout" in {@link #e}. */
    public boolean b;
    /** Debug and dry-run switches; nothing is sent either way. */
    public boolean c;
    public boolean d;
    public final SharedPreferences e;

    private d(Context context) {
        this.e = context.getSharedPreferences("piwik", Context.MODE_PRIVATE);
        this.b = this.e.getBoolean("piwik.optout", false);
    }

    public static synchronized d a(Context context) {
        if (instance == null) instance = new d(context.getApplicationContext());
        return instance;
    }

    /** Tracker for the given stats URL; a malformed URL throws as the SDK does. */
    public g a(String url) throws MalformedURLException {
        new URL(url);
        return new g(this);
    }
}
