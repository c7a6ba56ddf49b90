/*
 * Reports the installed build of the AppTarget.UNLOCKER package once per version code, on a
 * background-priority thread. It follows the same steps as SdmaidCheckTask: look up the package,
 * check a per-version key, and if it is unset build an event from the APK's MD5, installer and
 * download string. It hands the event to piwikTracker.a(pack), calls piwikTracker.a(), sets the
 * key, and stores checksum.unlocker.md5 and checksum.unlocker.version. It clears the
 * unlockerChecking flag on Tracker when done.
 */
package eu.lorvebex.sdm.tools.analytics;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.Checksum;

import java.io.File;

import org.a.a.d;
import org.a.a.e;
import org.a.a.f;
import org.a.a.g;

/**
 * Class to check version of the unlocker and track the downloads
 */
public final class UnlockerCheckTask implements Runnable {
    final Tracker analytics;

    public UnlockerCheckTask(Tracker analytics) {
        this.analytics = analytics;
    }

    @Override
    public final void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        SDMContext sdmContext = SDMContext.getInstance(this.analytics.context);
        d tracker = this.analytics.tracker;
        g piwikTracker = this.analytics.piwikTracker;
        AppTarget appTarget = AppTarget.UNLOCKER;
        try {
            PackageManager pm = sdmContext.context.getPackageManager();
            // A missing unlocker package throws NameNotFoundException, which skips straight to
            // clearing the flag.
            PackageInfo info = pm.getPackageInfo(appTarget.packageName, 0);

            // For example downloaded:eu.example.sdm.unlocker:7; a changed version code gives a new
            // key and a new report.
            String checkkey = "downloaded:" + info.packageName + ":" + info.versionCode;
            if (!tracker.e.getBoolean(checkkey, false)) {

                StringBuilder download = new StringBuilder();
                download.append("http://").append(info.packageName);
                download.append(":").append(info.versionCode);
                String md5 = "unknown";
                ApplicationInfo appInfo = pm.getApplicationInfo(info.packageName, 0);
                // If sourceDir is null, or hashing throws, md5 stays "unknown" and still goes into
                // the download string and preferences.
                if (appInfo.sourceDir != null) {
                    try {
                        md5 = Checksum.md5File(new File(appInfo.sourceDir));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                download.append("/").append(md5);

                String referrer = pm.getInstallerPackageName(info.packageName);
                if (referrer == null || referrer.length() > 200) {
                    referrer = "unknown";
                }

                f pack = new f();
                pack.a(e.EVENT_CATEGORY, "Application");
                pack.a(e.EVENT_ACTION, "downloaded");
                pack.a(e.REFERRER, "http://" + referrer);
                pack.a(e.DOWNLOAD, download.toString());
                pack.a(e.ACTION_NAME, "application/downloaded");
                pack.a(e.URL_PATH, "/application/downloaded");

                piwikTracker.a(pack);
                // Called right after the event is added, so this report does not wait for a later
                // flush().
                piwikTracker.a();

                // The key is set only after both piwikTracker calls have returned.
                tracker.e.edit().putBoolean(checkkey, true).apply();

                sdmContext.getPreferences().edit().putString("checksum." + appTarget.shortName + ".md5", md5).putInt("checksum." + appTarget.shortName + ".version", info.versionCode).apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The flag is cleared both after a report and after a missing package.
        this.analytics.unlockerChecking.set(false);
    }
}
