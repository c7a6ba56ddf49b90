/*
 * Robolectric tests of the worker that builds the overview rows, and of the adapter that renders
 * them. setUp creates a fresh context, gives the app package a single three-byte signature and
 * creates the service directly. check takes the worker, calls stage and then buildData, and
 * returns a copy of the items, so each call reflects the current preferences and StatFs figures.
 * Tests compare rows with this machine's own values: app version, total RAM from /proc/meminfo,
 * root state, binaries and the primary volume. They then drive OverviewAdapter views to check icon
 * and line clicks, free-share icons, the update row, colour reset on a recycled row, and the
 * no-root and read-only cases.
 */
package eu.lorvebex.sdm.overview;

import android.content.Context;
import android.content.Intent;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.a.f;
import android.text.format.Formatter;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.AppComponents;
import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMService;
import eu.lorvebex.sdm.TestHost;
import eu.lorvebex.sdm.dialogs.RootNotDetectedDialogFragment;
import eu.lorvebex.sdm.tools.shell2.RootInfo;
import eu.lorvebex.sdm.tools.shell2.RootState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OverviewWorkerTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final File external = Environment.getExternalStorageDirectory();
    private SDMContext sdm;
    private SDMService service;

    @Before
    public void setUp() throws Exception {
        TestHost.freshContext();
        // An installed app always carries its signing certificate; this one is no known key.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        sdm = SDMContext.getInstance(app);
        service = Robolectric.buildService(SDMService.class).create().get();
    }

    private List<OverviewItem> check() {
        OverviewWorker worker = (OverviewWorker) service.getWorker(OverviewWorker.class);
        // Both steps run on every call, so a StatFs registration made between calls shows up in
        // fresh items, as the icon test depends on.
        worker.stage();
        worker.buildData();
        return worker.getItemsCopy();
    }

    @Test
    public void listsThisMachinesRootStateBinariesAndVolumes() throws Exception {
        // The primary volume's figures, as this machine's file system reports them.
        ShadowStatFs.registerStats(external, (int) (external.getTotalSpace() / 4096), 0, (int) (external.getUsableSpace() / 4096));
        List<OverviewItem> items = check();
        assertTrue(items.get(0) instanceof AppInfoItem);
        // The title ends with the version name followed by the version code in brackets.
        assertTrue(items.get(0).title.endsWith(": 1.0 [1]"));

        long memKiB = 0;
        for (String line : Files.readAllLines(Paths.get("/proc/meminfo"))) {
            // Stripping all non-digits leaves the kibibyte count, for example "MemTotal: 16384000
            // kB" gives 16384000, and multiplying by 1024 below gives bytes.
            if (line.startsWith("MemTotal:")) memKiB = Long.parseLong(line.replaceAll("\\D", ""));
        }
        assertTrue(items.get(1) instanceof DeviceItem);
        assertTrue(items.get(1).summary.endsWith(" / " + Formatter.formatFileSize(app, memKiB * 1024) + " RAM"));

        RootState root = sdm.getRootStatus().state;
        OverviewItem rootItem = items.get(2);
        assertEquals("Root status is: " + root.name(), rootItem.details.get(0));
        // The title and the icon both switch on whether the state is ROOTED; any other state
        // counts as unavailable.
        assertEquals(app.getString(R.string.root_status) + ": " + app.getString(root == RootState.ROOTED ? R.string.available : R.string.unavailable), rootItem.title);
        assertEquals(root == RootState.ROOTED ? R.drawable.ic_root_green : R.drawable.ic_root_red, rootItem.icon);

        // Rows 3 and 4 are busybox and sqlite, each showing its path as the summary, and busybox
        // also shows its version at the start of the title.
        assertEquals(sdm.getBusyBox().path, items.get(3).summary);
        assertTrue(items.get(3).title.startsWith(sdm.getBusyBox().version));
        assertEquals(sdm.getSqlite().path, items.get(4).summary);

        PartitionsLinkItem primary = (PartitionsLinkItem) items.get(5);
        assertEquals("Primary storage: " + external.getAbsolutePath(), primary.title);
        // Sizes are rounded down to whole 4096-byte blocks to match the registered stats: a total
        // of 10,000 bytes gives 2 blocks, 8192 bytes.
        long size = external.getTotalSpace() / 4096 * 4096, used = size - external.getUsableSpace() / 4096 * 4096;
        assertTrue(primary.summary.startsWith(Formatter.formatFileSize(app, used) + "/" + Formatter.formatFileSize(app, size) + " ("));
        // The primary row carries one partition per storage the storage manager knows about.
        assertEquals(sdm.getStorageManager().storages.size(), primary.partitions.size());
    }

    @Test
    public void volumeIconFollowsTheFreeShare() {
        // With 100 blocks in all, 3 available is 3%, shown red; below, 10 gives orange and 20
        // gives green.
        ShadowStatFs.registerStats(external, 100, 0, 3);
        PartitionsLinkItem primary = (PartitionsLinkItem) check().get(5);
        assertEquals(R.drawable.ic_sdcard_red, primary.icon);
        assertTrue(primary.summary.endsWith("(3% available)"));
        ShadowStatFs.registerStats(external, 100, 0, 10);
        assertEquals(R.drawable.ic_sdcard_orange, check().get(5).icon);
        ShadowStatFs.registerStats(external, 100, 0, 20);
        assertEquals(R.drawable.ic_sdcard_green, check().get(5).icon);
    }

    @Test
    public void iconsOpenTheRowDetails() {
        ShadowStatFs.registerStats(external, 100, 0, 50);
        List<OverviewItem> items = check();
        f activity = Robolectric.buildActivity(f.class).setup().get();
        OverviewAdapter adapter = new OverviewAdapter();
        adapter.setItems(items);
        FrameLayout parent = new FrameLayout(activity);

        // Row 1's icon opens a dialog whose list has one entry per detail line; idling lets the
        // dialog show before it is read.
        adapter.getView(1, null, parent).findViewById(R.id.iv_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(items.get(1).details.size(), TestHost.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getAdapter().getCount());

        adapter.getView(5, null, parent).findViewById(R.id.iv_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The volume row's dialog lists one entry per known storage rather than its detail lines.
        assertEquals(sdm.getStorageManager().storages.size(), TestHost.listIn(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getAdapter().getCount());
    }

    @Test
    public void briefedUpdateComesFirstAndItsIconOpensTheUpdateLocation() {
        // With these three update preferences the worker puts an UpdateItem first, which moves
        // every other row down by one.
        sdm.getPreferences().edit().putBoolean("server.opdetails.update", true).putString("server.opdetails.updatename", "2.0")
                .putString("server.opdetails.updatelocation", "http://localhost/update").commit();
        List<OverviewItem> items = check();
        assertTrue(items.get(0) instanceof UpdateItem);
        assertEquals(app.getString(R.string.latest_version) + ": 2.0", items.get(0).summary);
        assertTrue(items.get(1) instanceof AppInfoItem);

        f activity = Robolectric.buildActivity(f.class).setup().get();
        OverviewAdapter adapter = new OverviewAdapter();
        adapter.setItems(items);
        adapter.getView(0, null, new FrameLayout(activity)).findViewById(R.id.iv_icon).performClick();
        // Clicking the update icon starts an activity whose data is the stored update location.
        assertEquals("http://localhost/update", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRowRecycledFromTheUpdateLosesItsAccentColour() {
        sdm.getPreferences().edit().putBoolean("server.opdetails.update", true).putString("server.opdetails.updatename", "2.0").commit();
        List<OverviewItem> items = check();
        f activity = Robolectric.buildActivity(f.class).setup().get();
        OverviewAdapter adapter = new OverviewAdapter();
        adapter.setItems(items);
        FrameLayout parent = new FrameLayout(activity);
        // Row 1 is rendered fresh for a baseline colour, and row 0, the update row, is rendered
        // with the accent colour.
        TextView fresh = (TextView) adapter.getView(1, null, parent).findViewById(R.id.tv_line1);
        View updateRow = adapter.getView(0, null, parent);
        assertEquals(activity.getResources().getColor(R.color.accent_default), ((TextView) updateRow.findViewById(R.id.tv_line1)).getCurrentTextColor());
        // Passing the update row's view back in as the recycled view for row 1 must reset the text
        // to the baseline colour.
        TextView recycled = (TextView) adapter.getView(1, updateRow, parent).findViewById(R.id.tv_line1);
        assertEquals(fresh.getCurrentTextColor(), recycled.getCurrentTextColor());
    }

    @Test
    public void withoutRootTheRootRowAndAReadOnlyVolumeLinkToTheirHelp() throws Exception {
        RootInfo real = sdm.getRootStatus();
        // Reflection swaps the private rootStatus field for a copy whose state is UNAVAILABLE,
        // keeping the other three values from the real one.
        Field root = AppComponents.class.getDeclaredField("rootStatus");
        root.setAccessible(true);
        root.set(sdm, new RootInfo(RootState.UNAVAILABLE, real.su, real.selinux, real.wrapper));
        // A primary volume where no folder can be made, not even by root.
        File readOnly = new File("/proc/self/fdinfo");
        // External storage now points at that folder, and its 100-block volume is given 50 free
        // blocks.
        ShadowEnvironment.setExternalStorageDirectory(readOnly.toPath());
        ShadowStatFs.registerStats(readOnly, 100, 0, 50);
        List<OverviewItem> items = check();
        assertEquals(app.getString(R.string.root_status) + ": " + app.getString(R.string.unavailable), items.get(2).title);
        PartitionsLinkItem primary = (PartitionsLinkItem) items.get(5);
        assertEquals("Primary storage: " + readOnly.getAbsolutePath(), primary.title);
        // A volume where no folder can be made gets a read-only note in place of the available
        // percentage.
        assertTrue(primary.summary.endsWith("(read only)"));

        f activity = Robolectric.buildActivity(f.class).setup().get();
        OverviewAdapter adapter = new OverviewAdapter();
        adapter.setItems(items);
        FrameLayout parent = new FrameLayout(activity);
        // Tapping the root row's second line shows the root-not-detected dialog once the looper
        // idles.
        adapter.getView(2, null, parent).findViewById(R.id.tv_line2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getFragmentManager().findFragmentByTag(RootNotDetectedDialogFragment.class.getSimpleName()));

        // Tapping the volume row's second line shows the restriction explanation as a toast and
        // starts a view intent.
        adapter.getView(5, null, parent).findViewById(R.id.tv_line2).performClick();
        assertEquals(app.getString(R.string.external_sdcard_restriction_explanation), ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
