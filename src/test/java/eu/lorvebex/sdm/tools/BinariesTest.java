/*
 * Checks how SDMContext locates the busybox and sqlite3 binaries on the test host and how
 * BusyBoxInstaller vets a candidate binary. The first test expects both to be found as system
 * binaries with recognisable version strings, and busybox to double as the secondary path; the
 * second expects a program that runs but is not BusyBox to be refused.
 */
package eu.lorvebex.sdm.tools;

import android.content.Context;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.tools.sqlite.BinaryLocation;
import eu.lorvebex.sdm.tools.sqlite.BinaryType;
import eu.lorvebex.sdm.tools.sqlite.BusyBoxInstaller;
import eu.lorvebex.sdm.tools.sqlite.StoragePath;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BinariesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void findsTheDevicesBusyboxAndSqlite() {
        SDMContext sdm = SDMContext.getInstance(app);
        StoragePath busybox = sdm.getBusyBox();
        assertEquals(BinaryType.SYSTEM, busybox.type);
        assertEquals(BinaryLocation.SYSTEM, busybox.location);
        assertTrue(busybox.path, busybox.path.endsWith("/busybox"));
        assertTrue(busybox.version, busybox.version.startsWith("BusyBox v"));
        StoragePath sqlite = sdm.getSqlite();
        assertEquals(BinaryType.SYSTEM, sqlite.type);
        assertTrue(sqlite.path, sqlite.path.endsWith("/sqlite3"));
        assertTrue(sqlite.version, sqlite.version.startsWith("3."));
        assertEquals(busybox.path, sdm.getSecondaryPath());
    }

    @Test
    public void aBinaryThatRunsButIsNoBusyboxIsRefused() {
        BusyBoxInstaller installer = new BusyBoxInstaller(app, SDMContext.getInstance(app).getRootStatus());
        // /bin/true exits successfully and prints nothing, so refusing it shows the check needs
        // more than a clean exit; the secondary path found by SDMContext serves as the accepted
        // case.
        assertFalse(installer.testBinary("/bin/true", BinaryType.SYSTEM, false));
        assertTrue(installer.testBinary(SDMContext.getInstance(app).getSecondaryPath(), BinaryType.SYSTEM, false));
    }
}
