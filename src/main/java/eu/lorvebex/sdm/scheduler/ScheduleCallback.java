/*
 * Receives the recurrence picker's result: the day interval starting at 1, hour (0–23) and minute.
 */
package eu.lorvebex.sdm.scheduler;

public interface ScheduleCallback {
    void onScheduleSet(int day, int hour, int min);
}
