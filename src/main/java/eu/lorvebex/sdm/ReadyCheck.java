/*
 * Declares one method saying whether the implementer is ready.
 */
package eu.lorvebex.sdm;

public interface ReadyCheck {
    boolean isReady();
}
