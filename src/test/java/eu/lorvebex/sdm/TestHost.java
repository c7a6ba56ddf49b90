package eu.lorvebex.sdm;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import eu.lorvebex.sdm.tools.shell2.RootInfo;
import eu.lorvebex.sdm.tools.shell2.RootState;
import eu.lorvebex.sdm.ui.SupportListView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.HomeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests' shared setup: fresh app-wide singletons, the main screen started on a given tool, and waiting for a
 * worker's task.
 */
public final class TestHost {

    private TestHost() {
    }

    /**
     * Starts the stand-in home server for each test and points the app's server settings at it; afterwards
     * restores them.
     */
    public static final class OutsideServers extends ExternalResource {
        public HomeServer server;
        private String helloUrl;
        private String clutterDbUrl;

        @Override
        protected void before() throws Exception {
            server = new HomeServer();
            helloUrl = System.setProperty("sdm.hello.url", server.helloUrl());
            clutterDbUrl = System.setProperty("sdm.clutterdb.url", server.clutterDbUrl());
        }

        @Override
        protected void after() {
            System.setProperty("sdm.hello.url", helloUrl);
            System.setProperty("sdm.clutterdb.url", clutterDbUrl);
            server.stop();
        }
    }

    /**
     * Drops the singletons of SDMContext and of the given classes, which would outlive the test's application, and
     * returns a new SDMContext.
     */
    public static SDMContext freshContext(Class<?>... singletons) throws Exception {
        for (Class<?> c : singletons) {
            reset(c);
        }
        reset(SDMContext.class);
        return SDMContext.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * As freshContext, with the root check answered "unavailable", so that nothing asks su.
     */
    public static SDMContext freshContextWithoutRoot(Class<?>... singletons) throws Exception {
        SDMContext context = freshContext(singletons);
        withoutRoot(context);
        return context;
    }

    /**
     * Answers the root check of context with "unavailable".
     */
    public static void withoutRoot(AppComponents context) throws Exception {
        Field root = AppComponents.class.getDeclaredField("rootStatus");
        root.setAccessible(true);
        root.set(context, new RootInfo(RootState.UNAVAILABLE, null, null, null));
    }

    private static void reset(Class<?> singleton) throws Exception {
        Field instance = singleton.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Binds SDMService and starts SDMMainActivity as the launcher does.
     */
    public static SDMMainActivity launch() {
        Launcher.bindService();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SDMMainActivity activity = Robolectric.buildActivity(SDMMainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * Starts SDMMainActivity showing the given screen (the one it reopens, main.mainui.lastopen); the service is bound
     * by the caller (Launcher.bindService()).
     */
    public static SDMMainActivity startOn(Class<?> screen) {
        SDMContext.getInstance(RuntimeEnvironment.getApplication()).getPreferences().edit()
                .putString("main.mainui.lastopen", screen.getName()).commit();
        SDMMainActivity activity = Robolectric.buildActivity(SDMMainActivity.class).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets the main looper run, and background work go on, while busy holds (30 s at most).
     */
    public static void idleWhile(BooleanSupplier busy) throws InterruptedException {
        for (int i = 0; i < 600 && busy.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
    }

    /**
     * Waits until the worker's task has started and ended, then lets the screen take the result.
     */
    public static void waitFor(AbstractWorker worker) throws InterruptedException {
        Thread.sleep(200);
        for (int i = 0; i < 300 && worker.isRunning(); i++) Thread.sleep(100);
        idle();
    }

    /**
     * The first ListView in the view's tree, or null.
     */
    public static ListView listIn(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The menu of the contextual action bar that checking rows of the list opened.
     */
    public static Menu cabMenu(SupportListView list) throws Exception {
        Field mode = SupportListView.class.getDeclaredField("actionMode");
        mode.setAccessible(true);
        return ((ActionMode) mode.get(list)).m.getMenu();
    }

    /**
     * Installs an app package of the given name, as the system would.
     */
    public static PackageInfo installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
    }

    /**
     * An app package of the given name and label, version 3, whose APK holds apkSize bytes; not installed yet.
     */
    public static PackageInfo appWithApk(String packageName, String label, int apkSize) throws IOException {
        File apk = new File(RuntimeEnvironment.getApplication().getDataDir().getParentFile(), "apks/" + packageName + "/base.apk");
        assertTrue(apk.getParentFile().isDirectory() || apk.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[apkSize]);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = 3;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.sourceDir = apk.getAbsolutePath();
        info.applicationInfo.nonLocalizedLabel = label;
        return info;
    }

    /**
     * Makes a sqlite3 database of about 1 MB whose rows were deleted again, so that vacuum has pages to free.
     */
    public static File fragmentedDatabase(File file) throws Exception {
        file.getParentFile().mkdirs();
        Process p = new ProcessBuilder("sqlite3", file.getAbsolutePath(), "CREATE TABLE t(x); WITH RECURSIVE c(i) AS "
                + "(SELECT 1 UNION ALL SELECT i+1 FROM c WHERE i<1000) INSERT INTO t SELECT randomblob(1000) FROM c; DELETE FROM t;")
                .redirectErrorStream(true).start();
        assertEquals(0, p.waitFor());
        assertTrue(file.length() > 1000000);
        return file;
    }
}
