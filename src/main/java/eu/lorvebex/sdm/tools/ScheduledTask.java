/*
 * Subtype of CancellableTask that adds no methods of its own.
 */
package eu.lorvebex.sdm.tools;

public interface ScheduledTask
extends CancellableTask {
}
