/*
 * Declares a single callback that receives a WorkerSpec task.
 */
package eu.lorvebex.sdm.scheduler;

public interface SchedulerCallback
{
    public void onSchedule(WorkerSpec task);
}
