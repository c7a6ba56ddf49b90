/*
 * Skips execute() when run() is called after cancel() has set the flag.
 */
package eu.lorvebex.sdm.tools;

public abstract class AbstractCancelable implements CancellableTask {
	private boolean cancelled = false;

	@Override
	public void run() {
		if (!this.cancelled) {
			execute();
		}
	}

	@Override
	public final void cancel() {
		this.cancelled = true;
	}
}
