/*
 * Supplies the category string that Tracker attaches to events it records.
 */
package eu.lorvebex.sdm.tools.analytics;

public interface Category {
    String getTrackingCategory();
}
