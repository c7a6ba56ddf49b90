/*
 * Callback that NavigationFragment fires after each completed screen switch.
 */
package eu.lorvebex.sdm.tasks;

public interface NavigationListener {
    void onNavigationChanged();
}
