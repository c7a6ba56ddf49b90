/*
 * Points the hello and clutter database URLs at a local server through system properties, binds
 * the app's service in place of the system, and builds SDMMainActivity through its whole start-up
 * lifecycle. It then idles the main looper for about two seconds, prints the visible texts from
 * the decor view down, and renders that view offscreen at 1080 by 1920 into a PNG.
 */
package eu.lorvebex.sdm;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import standin.HomeServer;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command: launches SDMMainActivity as the launcher does, lets it settle, prints the texts
 * that the screen shows and writes target/screenshot.png. Not a test: run it with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        HomeServer server = new HomeServer();
        // Set before the activity is built, so reads of these properties during start-up get the
        // local server's addresses.
        System.setProperty("sdm.hello.url", server.helloUrl());
        System.setProperty("sdm.clutterdb.url", server.clutterDbUrl());
        bindService();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity activity = Robolectric.buildActivity(SDMMainActivity.class, intent).setup().get();
        // Twenty rounds of idling with 100 ms sleeps, about two seconds in all, let background
        // work post its results to the main thread.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        View root = activity.getWindow().getDecorView();
        print(root);
        // An explicit measure and layout give the view tree the same size as the bitmap it is
        // drawn into.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        // The NATIVE graphics mode set on the class lets this canvas really rasterise the views.
        root.draw(new Canvas(bitmap));
        File out = new File("target/screenshot.png");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Plays the system's part: installs the app's package with a signature of its own (not a release key) and lets
     * the app's SDMService answer bindService.
     */
    public static SDMService bindService() {
        // The package's signatures are replaced by a single one built from a fixed byte array.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
                RuntimeEnvironment.getApplication().getPackageName()).signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        SDMService service = Robolectric.buildService(SDMService.class).create().get();
        // A bindService call for SDMService now receives this instance's binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SDMService.class), service.onBind(null));
        return service;
    }

    private static void print(View view) {
        // isShown is false when the view or any ancestor is not visible, so hidden subtrees are
        // skipped.
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
