/*
 * Single-method contract for telling whether the implementer can still go back.
 */
package eu.lorvebex.sdm.ui;

public interface BackPressHandler {
    public boolean canGoBack();
}
