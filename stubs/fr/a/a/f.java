// Stand-in for the app-rate dialog library's listener interface (short name fr.a.a.f).
package fr.a.a;

public interface f {
    /** The dialog was dismissed. */
    void a();

    /** The user chose to rate the app. */
    void b();
}
