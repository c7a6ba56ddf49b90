/*
 * Exports the APKs of the given apps through the fragment's AppControlWorker, which must deploy
 * before any work starts. execute sets up progress, runs the export and puts a result title on the
 * worker. onFinished then toasts the export directory and scrolls back to the first app's row.
 */
package eu.lorvebex.sdm.appcontrol;

import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import java.util.ArrayList;
import java.util.List;

import eu.lorvebex.sdm.tools.BaseTask;

final class ExportApkTask extends BaseTask {
	final AppControlFragment fragment;
	private List items;

	public ExportApkTask(AppControlFragment fragment, List items) {
		this.fragment = fragment;
		this.items = items;
	}

	@Override
	public void execute() {
		AppControlWorker worker = (AppControlWorker) fragment.controller;
		List data = items;
		List exported = new ArrayList();
		if (worker.deploy()) {
			eu.lorvebex.sdm.tools.analytics.Tracker.getInstance(worker.context.context).trackEvent(worker, "Export apk");
			worker.setTitleRes(R.string.exporting);
			worker.setProgress(0, data.size());
			ApkExporter exporter = new ApkExporter(worker.context);
			// The exporter reports its progress to the worker through this listener.
			exporter.listener = new ExportProgressListener(worker);
			exported.addAll(exporter.exportApks(data));
			// The two numbers are the exported count and the rest, so 5 apps with 4 exported show
			// 4 and 1.
			worker.setFormattedTitle(R.string.operation_result, new Object[] { exported.size(), data.size() - exported.size() });
			worker.finish();
		}
	}

	@Override
	public void onFinished() {
		Toast.makeText(fragment.mainActivity, ApkExporter.getExportDir(fragment.settings.getPreferences()).getAbsolutePath(), Toast.LENGTH_LONG).show();
		// items must hold at least one entry; only the first app's row is scrolled to.
		String packageName = ((AppEntry) items.get(0)).packageName;
		for (int i = 0; i < fragment.appControlAdapter.getCount(); i++) {
			if (((AppEntry) fragment.appControlAdapter.getItem(i)).packageName.equals(packageName)) {
				fragment.scrollToPosition(i);
				break;
			}
		}
	}
}
