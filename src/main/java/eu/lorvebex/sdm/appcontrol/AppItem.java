/*
 * A minimal view of an app: its package name and label, plus a setter for its enabled flag.
 */
package eu.lorvebex.sdm.appcontrol;

public interface AppItem {
    String getPackageName();
    void setEnabled(boolean enabled);
    String getLabel();
}
