/*
 * Handles a package-removal broadcast by queuing a package check for the service. Broadcasts
 * marked as replacing, and packages still listed in AppControlWorker's cached apps, are only
 * logged.
 */
package eu.lorvebex.sdm.corpsefinder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.appcontrol.AppControlWorker;
import eu.lorvebex.sdm.scheduler.SchedulerParcel;
import eu.lorvebex.sdm.tools.Logger;

import java.util.ArrayList;

public class UninstallWatcher extends android.support.v4.b.m {
	private final int cancelId = 5001;

	public UninstallWatcher() {

	}

	public void onReceive(Context context, Intent intent) {
		if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			Uri uri = intent.getData();
			String packagename = null;
			if (uri != null) {
				packagename = uri.getSchemeSpecificPart();
			}

			Logger.info("SDM:CFWatcher", packagename + " was uninstalled");
			if (packagename != null) {
				// A name still in the cached app list starts no check.
				if (!AppControlWorker.getCachedApps().contains(packagename)) {
					Logger.info("SDM:CFWatcher", "startCheck(" + packagename + ")");
					Intent serviceIntent = new Intent(context, SDMService.class);
					serviceIntent.putExtra("cancelID", cancelId);
					ArrayList tasks = new ArrayList();
					CorpseFinderScheduler scheduler = new CorpseFinderScheduler();
					// One task with a single check action carrying the package name;
					// CorpseFinderWorker.onSchedule turns it into scanPackage.
					SchedulerParcel action = new SchedulerParcel("corpsefinder.check.packagename");
					action.extras.putString("packagename", packagename);
					scheduler.actions.add(action);
					tasks.add(scheduler.build());
					// The task list travels under the service.tasklist key, next to the cancelID.
					serviceIntent.putParcelableArrayListExtra("service.tasklist", tasks);
					a(context, serviceIntent);
				} else {
					Logger.info("SDM:CFWatcher", "Skipping check, SDMaid was open");
				}
			}
		} else {
			Logger.debug("SDM:CFWatcher", "Was just an update, not an uninstall.");
		}
	}
}
