/*
 * Reports the installed build of the AppTarget.SDMAID package once per version code. It looks the
 * package up, builds a key from package name and version code, and skips the work if a true flag
 * is already stored under that key. Otherwise it builds an event from the APK's MD5, the installer
 * name and a download string, and passes it to piwikTracker.a(pack). It then calls
 * piwikTracker.a(), marks the key, and saves the checksum and version in the app preferences. The
 * sdmaidChecking flag on Tracker is cleared at the end.
 */
package eu.lorvebex.sdm.tools.analytics;

import android.annotation.SuppressLint;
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
 * Class to check the version of the SDMAID app and track the download
 */
public final class SdmaidCheckTask implements Runnable {
    final Tracker analytics;

    public SdmaidCheckTask(Tracker analytics) {
        this.analytics = analytics;
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public final void run() {
        // Background priority keeps the package lookups and whole-APK hashing below from competing
        // with foreground threads.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        SDMContext sdmContext = SDMContext.getInstance(this.analytics.context);
        d tracker = this.analytics.tracker;
        g piwikTracker = this.analytics.piwikTracker;
        AppTarget appTarget = AppTarget.SDMAID;
        try {
            PackageManager pm = sdmContext.context.getPackageManager();
            // Throws NameNotFoundException when the package is not installed; the catch below then
            // skips all reporting, and only the checking flag is cleared.
            PackageInfo info = pm.getPackageInfo(appTarget.packageName, 0);

            // One key per package and version, e.g. downloaded:eu.example.sdm:42, so a new version
            // code is reported again while repeats of the same version are not.
            String checkkey = "downloaded:" + info.packageName + ":" + info.versionCode;
            if (!tracker.e.getBoolean(checkkey, false)) {

                StringBuilder download = new StringBuilder();
                download.append("http://").append(info.packageName);
                download.append(":").append(info.versionCode);
                String md5 = "unknown";
                ApplicationInfo appInfo = pm.getApplicationInfo(info.packageName, 0);
                if (appInfo.sourceDir != null) {
                    // A failed hash is only printed and md5 stays "unknown", so the event is still
                    // sent.
                    try {
                        md5 = Checksum.md5File(new File(appInfo.sourceDir));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                download.append("/").append(md5);

                // getInstallerPackageName returns null when no installer is recorded; null or
                // names longer than 200 characters are both replaced by "unknown".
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

                // The event is handed over first, then the no-argument a() is called, the same
                // call Tracker.flush() makes.
                piwikTracker.a(pack);
                piwikTracker.a();

                // Setting this key stops the same package version from being reported on later
                // runs.
                tracker.e.edit().putBoolean(checkkey, true).apply();

                // Key names come from AppTarget.shortName, giving checksum.sdmaid.md5 and
                // checksum.sdmaid.version here.
                sdmContext.getPreferences().edit().putString("checksum." + appTarget.shortName + ".md5", md5).putInt("checksum." + appTarget.shortName + ".version", info.versionCode).apply();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached after a report, an already-reported version or a missing package, so the flag is
        // cleared in each of those cases.
        this.analytics.sdmaidChecking.set(false);
    }
}
