/*
 * Marker type that lets cancelable tasks be used wherever ScheduledTask is expected.
 */
package eu.lorvebex.sdm.tools;

public interface CancelableTask extends ScheduledTask {}
