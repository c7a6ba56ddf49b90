// Stand-in for the app-rate dialog library's AppRate (short name fr.a.a.a): only its preferences editor; shows no
// dialog.
package fr.a.a;

import android.content.Context;
import android.content.SharedPreferences;

public class a {
    /** Editor of the library's own preferences ("clicked" stops the dialog from showing again). */
    public final SharedPreferences.Editor g_3;

    public a(Context context) {
        this.g_3 = context.getSharedPreferences("apprate", Context.MODE_PRIVATE).edit();
    }

    /** Commits {@link #g_3}. */
    public void b() {
        this.g_3.apply();
    }
}
