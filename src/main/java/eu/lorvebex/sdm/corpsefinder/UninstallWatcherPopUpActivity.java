/*
 * Shows a leftovers popup after an uninstall. onCreate binds to SDMService. Once onBinderReady
 * runs, the CorpseFinderWorker's items are read through binder and listed in a delete-or-cancel
 * dialog, or the activity finishes at once when there are none.
 */
package eu.lorvebex.sdm.corpsefinder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMBinder;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.tools.analytics.Page;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.util.List;

public class UninstallWatcherPopUpActivity extends android.support.v7.a.f implements Page {
	private final ServiceConnection connection = new PopUpServiceConnection(this);
	SDMBinder binder;
	private Intent serviceIntent;
	/**
	 * Holds bindService's result, so onDestroy never unbinds a connection that was not made.
	 */
	private boolean bound;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Tracker.getInstance(this).trackPage(this);

		this.serviceIntent = new Intent(this, SDMService.class);

		// BIND_AUTO_CREATE starts the service if it is not already running.
		bound = bindService(serviceIntent, connection, Context.BIND_AUTO_CREATE);
	}

	protected void onDestroy() {
		// Unbinds whenever the bind call succeeded.
		if (bound) {
			bound = false;
			unbindService(connection);
		}
		super.onDestroy();
	}

	public final String getPath() {
		return "/event/uninstallwatcher";
	}

	public final String getName() {
		return "CorpseFinder/Uninstall Watcher";
	}

	/**
	 * binder must already be set here, because showResultDialog reads the worker through it.
	 */
	final void onBinderReady() {
		showResultDialog(this);
	}

	// Lists the found corpses with their sizes and asks whether to delete them.
	static void showResultDialog(UninstallWatcherPopUpActivity activity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		View layout = LayoutInflater.from(activity).inflate(R.layout.fragment_dialog_corpsefinderwatcher_popup, null);
		layout.findViewById(R.id.tv_message);
		TextView resultView = (TextView) layout.findViewById(R.id.tv_result);
		CorpseFinderWorker worker = (CorpseFinderWorker) activity.binder.service.getWorker(CorpseFinderWorker.class);
		if (worker != null) {
			StringBuilder result = new StringBuilder();
			// One line per item, name followed by its short size, e.g. a folder cache of 1.2 MB
			// shows as cache(1.2 MB).
			for (CorpseItem item : (List<CorpseItem>) worker.getItemsCopy()) {
				result.append(item.file.file.getName() + "(" + Formatter.formatShortFileSize(activity, item.getSize()) + ")\n");
			}
			resultView.setText(result.toString());
		}
		builder.setView(layout).setPositiveButton(R.string.context_delete, new PopUpDeleteListener(activity, worker))
				.setNegativeButton(R.string.button_cancel, new PopUpCancelListener(activity));
		// A null worker or an empty item list finishes the activity without showing the dialog.
		if (worker != null && !worker.getItemsCopy().isEmpty()) {
			builder.create().show();
		} else {
			activity.finish();
		}
	}
}
