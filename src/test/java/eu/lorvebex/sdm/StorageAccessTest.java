/*
 * Tests that binding the service opens the storage-access screen for public volumes that can't be
 * written, and that the service goes on once that screen closes. The screen can close through the
 * done button, or through back after a cancelled folder picker. volume builds the app-side
 * volumes. screenOpenedFor registers a system SD card, swaps those volumes into a fresh context,
 * binds the service and polls for the intent it started. Each test builds the activity from that
 * intent, drives it, then waits for the service's go-on log line.
 */
package eu.lorvebex.sdm;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.os.storage.StorageManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.storage.StorageSecurity;
import eu.lorvebex.sdm.tools.storage.StorageVolume;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StorageAccessTest {

    /**
     * Every volume made here is PUBLIC; a null tree means no document tree has been granted for it
     * yet.
     */
    private static StorageVolume volume(File mountPoint, Uri tree) {
        StorageVolume volume = new StorageVolume();
        volume.mountPoint = mountPoint;
        volume.securityType = StorageSecurity.PUBLIC;
        volume.documentsProviderUri = tree;
        return volume;
    }

    /**
     * The same mount point backs the system volume registered in screenOpenedFor and the app
     * volume asserted as the listed entry.
     */
    private static final File SD = new File("/storage/1A2B-3C4D");

    /**
     * Adds an SD card to the system's volumes, gives a fresh app context the volumes passed in and binds the service, which opens
     * the storage-access screen for the ones that can't be written; returns the intent that opened it.
     */
    private static Intent screenOpenedFor(StorageVolume... volumes) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(new android.os.storage.StorageVolume(
                "public:8,1", SD, SD, "SD card", false, true, false, false, false, 0, Process.myUserHandle(), null, "1A2B-3C4D", "mounted"));
        SDMContext sdm = TestHost.freshContext();
        // Runs after the SD card is added to the shadow StorageManager, so the refresh sees it.
        sdm.getVolumeMapper().refresh();
        List<StorageVolume> storages = sdm.getStorageManager().storages;
        // Clearing and refilling the storage manager's own list leaves exactly the volumes passed
        // in, whatever the fresh context found.
        storages.clear();
        storages.addAll(Arrays.asList(volumes));
        Launcher.bindService();
        Intent started = null;
        // The screen opens asynchronously after binding, so this polls up to 100 times at 50 ms,
        // about 5 s; if nothing started it returns null and the caller's getComponent throws.
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(50);
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    @Test
    public void serviceOpensItForLockedPublicVolumesAndGoesOnWhenDone() throws Exception {
        // Two public volumes that can't be written (no such directory here); one already has a tree URI
        Intent started = screenOpenedFor(volume(SD, null), volume(new File("/storage/5E6F-7A8B"), Uri.parse("content://tree/5E6F-7A8B")));
        assertEquals(LollipopAskForStorageAccessActivity.class.getName(), started.getComponent().getClassName());

        // setup runs create through resume; idling the main looper afterwards lets posted work
        // fill the list.
        LollipopAskForStorageAccessActivity activity = Robolectric.buildActivity(LollipopAskForStorageAccessActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lv_protectedstorage);
        // Only the volume without a tree URI is listed; the one at /storage/5E6F-7A8B that already
        // has a tree is left out.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(SD, ((StorageAccessEntry) list.getAdapter().getItem(0)).volume.mountPoint);

        ((CheckBox) activity.findViewById(R.id.cb_dontshowagain)).setChecked(true);
        // Done with "don't show again" checked must finish the screen and store true under
        // storage.mapper.dontshowagain in global_preferences.
        activity.findViewById(R.id.bt_done).performClick();
        assertTrue(activity.isFinishing());
        assertTrue(activity.getSharedPreferences("global_preferences", 0).getBoolean("storage.mapper.dontshowagain", false));
        // Runs the main looper for up to 30 s until the service logs under SDM:Service; the first
        // such message must be the go-on line.
        TestHost.idleWhile(() -> ShadowLog.getLogsForTag("SDM:Service").isEmpty());
        assertEquals("Storage access screen closed, going on.", ShadowLog.getLogsForTag("SDM:Service").get(0).msg);
    }

    @Test
    public void backAfterTheFolderPickerStillLetsTheServiceGoOn() throws Exception {
        Intent started = screenOpenedFor(volume(SD, null));
        ActivityController<LollipopAskForStorageAccessActivity> screen = Robolectric.buildActivity(LollipopAskForStorageAccessActivity.class, started).setup();
        LollipopAskForStorageAccessActivity activity = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(R.id.lv_protectedstorage);
        // The user opens the folder picker for the entry, comes back without picking, then leaves with back
        shadowOf(list).performItemClick(0);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.getAction());
        // RESULT_CANCELED with null data models coming back from the picker without choosing a
        // folder.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null);
        activity.onBackPressed();
        // Runs the rest of the lifecycle to destroy before waiting, so the go-on line must still
        // appear once the screen is gone.
        screen.pause().stop().destroy();
        TestHost.idleWhile(() -> ShadowLog.getLogsForTag("SDM:Service").isEmpty());
        assertEquals("Storage access screen closed, going on.", ShadowLog.getLogsForTag("SDM:Service").get(0).msg);
    }
}
