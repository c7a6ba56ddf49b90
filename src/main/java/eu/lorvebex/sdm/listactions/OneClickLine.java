/*
 * Row view that ties one list worker to the one-click screen, showing the worker's description,
 * progress title, a progress bar and an action icon. bind must run before the view is attached,
 * because attaching registers this view and the fragment's listener on the worker. Each worker
 * callback is turned into a small Runnable and queued with View.post, so view updates run on the
 * view's thread. createTask reads the worker state and the single-pass flag to return a scan,
 * clean or scan-and-clean task, or to start a halt. Subclasses supply scan, select and the
 * full-screen class.
 */
package eu.lorvebex.sdm.listactions;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AbstractListWorker;
import eu.lorvebex.sdm.ProgressListener;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.AbstractCancelable;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public abstract class OneClickLine extends RelativeLayout implements ProgressListener {
	/**
	 * Set only by bind. Every getter here dereferences it, so nothing may touch the line before
	 * bind.
	 */
	private AbstractListWorker worker;
	/**
	 * Shown when the line needs a run; a subclass may swap it in its constructor, as DatabasesLine
	 * does.
	 */
	protected int actionIcon = R.drawable.ic_action_garbage;
	private ImageView iconView;
	private TextView titleView;
	private TextView infoView;
	private ImageView actionView;
	SmoothProgressBar progressBar;
	private ProgressListener listener;
	private boolean singlePass;

	public OneClickLine(Context context) {
		super(context);
		inflate(getContext(), R.layout.view_oneclick_line, this);
		infoView = (TextView) findViewById(R.id.tv_info);
		titleView = (TextView) findViewById(R.id.tv_title);
		iconView = (ImageView) findViewById(R.id.iv_icon);
		actionView = (ImageView) findViewById(R.id.iv_action);
		// The action icon stays hidden until bind calls updateActionButton, and the bar until a
		// nonzero progress state.
		actionView.setVisibility(View.INVISIBLE);
		progressBar = (SmoothProgressBar) findViewById(R.id.pb_bar);
		progressBar.setVisibility(View.INVISIBLE);
	}

	public final void bind(AbstractListWorker worker, ProgressListener listener) {
		this.listener = listener;
		this.worker = worker;
		titleView.setText(worker.description);

		updateInfo();
		// Progress is drawn here only for a worker already running at bind time; otherwise the bar
		// waits for onStateChanged.
		if (getWorker().isRunning()) this.updateProgress();
		updateActionButton();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Listeners are registered only while attached, so a detached row and the fragment stop
		// receiving this worker's events together.
		getWorker().addListener(this);
		getWorker().addListener(listener);
	}

	@Override
	protected void onDetachedFromWindow() {
		getWorker().removeListener(this);
		getWorker().removeListener(listener);
		super.onDetachedFromWindow();
	}

	/**
	 * Returns null when nothing should be submitted: a locked AppCleaner or Duplicates line, a
	 * canceling worker, or a running worker, which gets a halt thread instead. Otherwise the
	 * worker is staged and a task chosen. For example, single-pass off with canRun false gives
	 * ScanTask, and canRun true gives CleanTask.
	 */
	public final AbstractCancelable createTask() {
		AbstractCancelable task = null;
		// AppCleaner and Duplicates lines only act when unlocked
		if ((this instanceof AppCleanerLine || this instanceof DuplicatesLine) && !getSDMContext().checkUnlocked(false)) return null;
		if (this.isBusy()) return task;
		if (this.isWorkerRunning()) {
			// Cancel is done on a new thread, off the caller's thread.
			Thread haltRunner = new Thread(new HaltRunnable(this));
			haltRunner.start();
			updateActionButton();
		} else {
			// All three branches call stage() before building the task.
			if (singlePass) {
				getWorker().stage();
				task = new ScanAndCleanTask(this);
			} else {
				if (this.needsRun()) {
					getWorker().stage();
					task = new CleanTask(this);
				} else {
					getWorker().stage();
					task = new ScanTask(this);
				}
			}
		}
		return task;
	}

	public final boolean isBusy() {
		// Busy means a cancel was requested but the worker has not stopped yet.
		return worker.canceled && worker.isRunning();
	}

	protected AbstractListWorker getWorker() {
		return worker;
	}

	public void setIcon(int resId) {
		iconView.setImageResource(resId);
	}

	public Context getApplicationContext() {
		return worker.context.context;
	}

	public SDMContext getSDMContext() {
		return worker.context;
	}

	final void updateActionButton() {
		// Icon choice in priority order: hidden while canceling, the google_play icon for a locked
		// AppCleaner or Duplicates line, halt while running, actionIcon when a run is needed, and
		// refresh otherwise.
		if (isBusy()) {
			actionView.setVisibility(View.INVISIBLE);
		} else {
			actionView.setVisibility(View.VISIBLE);
			if (!getSDMContext().checkUnlocked(false) && (this instanceof AppCleanerLine || this instanceof DuplicatesLine)) {
				actionView.setImageResource(R.drawable.ic_action_google_play);
			} else if (isWorkerRunning()) {
				actionView.setImageResource(R.drawable.ic_action_halt);
			} else {
				if (needsRun()) {
					actionView.setImageResource(actionIcon);
				} else {
					actionView.setImageResource(R.drawable.ic_action_refresh);
				}
			}
		}
	}

	@Override
	public final void onStateChanged(int state) {
		this.post(new ProgressUpdater(this));
	}

	final void updateProgress() {
		// States 0, 1 and 2 map to hidden, indeterminate and determinate; any other state leaves
		// the bar as it is. The mode is reset only when it or the visibility differs, so repeat
		// calls leave a shown bar untouched, and later values in state 2 come from
		// ProgressRefresher.
		if (getWorker().progress.state == 0) {
			if (progressBar.getVisibility() != View.INVISIBLE) progressBar.setVisibility(View.INVISIBLE);
		} else if (getWorker().progress.state == 1) {
			if (!progressBar.isIndeterminate() || progressBar.getVisibility() != android.view.View.VISIBLE) {
				progressBar.setProgress(0);
				progressBar.setMax(0);
				progressBar.setIndeterminate(true);
			}
			if (progressBar.getVisibility() != android.view.View.VISIBLE) progressBar.setVisibility(android.view.View.VISIBLE);
		} else if (getWorker().progress.state == 2) {
			if (progressBar.isIndeterminate() || progressBar.getVisibility() != View.VISIBLE) {
				progressBar.setIndeterminate(false);
				// Max goes in before current so the current value is not clamped to a stale max.
				progressBar.setMax(getWorker().progress.max);
				progressBar.setProgress(getWorker().progress.current);
			}
			if (progressBar.getVisibility() != View.VISIBLE) progressBar.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public final void onTitleChanged(String title) {
		this.post(new InfoUpdater(this));
	}

	final void updateInfo() {
		infoView.setText(getWorker().progress.title);
	}

	@Override
	public final void onMessageChanged(String message) {
	}

	@Override
	public final void onProgress(int progress, int max) {
		this.post(new ProgressRefresher(this));
	}

	@Override
	public final void onStart() {
		this.post(new RefreshAllRunnable(this));
	}

	public boolean canRun() {
		// Runnable only when the worker holds items and is idle.
		return !getWorker().hasNoItems() && !getWorker().isRunning();
	}

	@Override
	public final void onReset() {
		this.post(new ButtonProgressRefresher(this));
	}

	public final Boolean needsRun() {
		// A single-pass line always reports a needed run, so createTask never gives it a scan-only
		// task.
		return singlePass ? true : canRun();
	}

	abstract protected Class getFullUIClass();

	abstract void select();

	abstract void scan();

	public final boolean isWorkerRunning() {
		return getWorker().isRunning();
	}

	public void setSinglePass(boolean b) {
		this.singlePass = b;
	}
}
