/*
 * Adapts a finished BaseTask into a Runnable that calls its onFinished hook.
 */
package eu.lorvebex.sdm.tools;

final class FinishNotifier implements Runnable {
	FinishNotifier(BaseTask task) {
		this.task = task;
	}

	final BaseTask task;

	@Override
	public final void run() {
		this.task.onFinished();
	}
}
