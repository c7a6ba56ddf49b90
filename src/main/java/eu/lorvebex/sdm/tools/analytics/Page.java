/*
 * Gives Tracker the path and name it records for a page view.
 */
package eu.lorvebex.sdm.tools.analytics;

public interface Page {
    String getPath();

    String getName();
}
