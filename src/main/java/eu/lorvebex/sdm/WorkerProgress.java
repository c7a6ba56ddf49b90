package eu.lorvebex.sdm;

/**
 * A worker's current progress as its listeners see it. state: 0 idle, 1 working (indeterminate),
 * 2 counting current of max.
 */
public final class WorkerProgress {
    public String title = "";
    public String message = "";
    public int current = 0;
    public int max = 0;
    public int state = 0;
    public boolean canceled = false;
}
