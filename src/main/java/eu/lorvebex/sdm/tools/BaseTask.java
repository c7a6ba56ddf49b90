/*
 * Runs execute() unless the task was cancelled first. When a dispatcher is set, it then queues
 * onFinished() through that dispatcher's runWhenIdle. The public context and listener fields must
 * be set by callers before run().
 */
package eu.lorvebex.sdm.tools;

import eu.lorvebex.sdm.AbstractWorker;

public abstract class BaseTask implements CancelableTask {
	public boolean cancelled = false;
	public AbstractWorker context;
	public TaskDispatcher listener;

	public void onPrepare() {}

	@Override
	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	public void run() {
		if (!this.cancelled) {
			// A cancel() that arrives during execute() does not stop the finish notification.
			execute();
			if (this.listener != null) {
				// With a null listener, onFinished() is never called.
				this.listener.runWhenIdle(new FinishNotifier(this));
			}
		}
	}
	public void onFinished() {}
}
