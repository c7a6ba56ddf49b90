package eu.lorvebex.sdm.listactions;

final class RefreshAllRunnable implements Runnable {

	final OneClickLine line;

	RefreshAllRunnable(OneClickLine line) {this.line = line;}

	@Override
	public final void run() {
		// Posted when the worker starts, so the whole row shows the new run at once.
		line.updateProgress();
		line.updateInfo();
		line.updateActionButton();
	}
}
