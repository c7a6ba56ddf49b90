/*
 * Checks that the AppCleaner screen, opened as the last-shown tool, scans and lists an app that
 * has a file in its external cache. It also checks that tapping that app on a locked build offers
 * the pro dialog and deletes nothing. The steps must run in order: install the package and write
 * its cache file, bind the service, start the activity on the fragment, tap go, wait for the
 * worker, then tap the row.
 */
package eu.lorvebex.sdm.appcleaner;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.Launcher;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.dialogs.BuyProDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppCleanerFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void drawerToolScansButLockedCleanOffersPro() throws Exception {
        TestHost.freshContext();
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.notes";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // The private data dir sits beside the test app's own data dir, as another installed app's
        // would; nothing is written there.
        info.applicationInfo.dataDir = new File(app.getDataDir().getParentFile(), info.packageName).getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(info);
        // The single junk file lives under the app's Android/data cache on external storage, so
        // the scan must find the app through its public data.
        File cached = new File(Environment.getExternalStorageDirectory(), "Android/data/com.example.notes/cache/a.tmp");
        assertTrue(cached.getParentFile().mkdirs());
        try (FileWriter w = new FileWriter(cached)) {
            w.write("text");
        }
        // startOn leaves binding to the caller, so the service is bound first.
        SDMService service = Launcher.bindService();
        AppCleanerWorker worker = (AppCleanerWorker) service.getWorker(AppCleanerWorker.class);
        SDMMainActivity activity = TestHost.startOn(AppCleanerFragment.class);
        AppCleanerFragment fragment = (AppCleanerFragment) activity.fragmentManager.a(R.id.content_frame);

        // Starts the scan; waitFor sleeps 200 ms so the task can begin, then waits while the
        // worker runs, up to 30 s more.
        fragment.D.findViewById(R.id.tv_init_layout_go).performClick();
        TestHost.waitFor(worker);
        assertEquals(1, fragment.adapter.getCount());
        assertEquals("com.example.notes", ((AppJunk) fragment.adapter.getItem(0)).packageName);

        // Clicking the only row on a locked build adds BuyProDialogFragment under its simple name
        // instead of cleaning, so a.tmp still exists.
        fragment.listView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.fragmentManager.a(BuyProDialogFragment.class.getSimpleName()));
        assertTrue(cached.exists());
    }
}
