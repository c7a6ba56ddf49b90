/*
 * Robolectric tests of the hello exchange with the home server. One launches the app, waits for
 * the reply to land in preferences, and checks the stored update and contingency details and a
 * single notification; the other runs BaseRadioHelloTask twice in a row and checks that only the
 * first run contacts the server and that it clears an update stored earlier.
 */
package eu.lorvebex.sdm;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.HomeServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaseRadioHelloTaskTest {
    @Rule
    public final TestHost.OutsideServers servers = new TestHost.OutsideServers();
    private HomeServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.freshContext();
        server = servers.server;
    }

    @Test
    public void helloAtStartStoresTheAnswerThatOverviewAndNavigationRead() throws Exception {
        // Integer.MAX_VALUE as the latest code cannot be below any installed version code, so the
        // reply counts as an update.
        server.latestCode = Integer.MAX_VALUE;
        server.latestName = "9.9";
        server.latestLocation = "http://localhost/release";
        server.contingencyMessage = "Maintenance tonight";
        server.contingencyUrl = "http://localhost/news";
        server.serverMessage = "Hello from home";
        SharedPreferences prefs = SDMContext.getInstance(TestHost.launch()).getPreferences();
        // The contingency key serves as the sign that the reply has been stored.
        TestHost.idleWhile(() -> !prefs.contains("contingency.message"));
        assertEquals(1, server.hellos.size());
        // 36 characters is the length of a UUID in its hyphenated text form.
        assertEquals(36, server.hellos.get(0).getString("uuid").length());
        assertTrue(prefs.getBoolean("server.opdetails.update", false));
        assertEquals("9.9", prefs.getString("server.opdetails.updatename", null));
        assertEquals("http://localhost/release", prefs.getString("server.opdetails.updatelocation", null));
        assertEquals("Maintenance tonight", prefs.getString("contingency.message", null));
        assertEquals("http://localhost/news", prefs.getString("contingency.url", null));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void helloIsSentAtMostEverySixHoursAndClearsAnOldUpdate() {
        SDMContext context = SDMContext.getInstance(RuntimeEnvironment.getApplication());
        SharedPreferences prefs = context.getPreferences();
        // commit writes at once, so the seeded stale update is in place before the task runs.
        prefs.edit().putBoolean("server.opdetails.update", true).putString("server.opdetails.updatename", "old").commit();
        new BaseRadioHelloTask(context).run();
        assertEquals(1, server.hellos.size());
        assertFalse(prefs.getBoolean("server.opdetails.update", true));
        assertNull(prefs.getString("server.opdetails.updatename", null));
        assertFalse(prefs.contains("contingency.message"));

        // Right after the first run, a second one must send no hello.
        new BaseRadioHelloTask(context).run();
        assertEquals(1, server.hellos.size());
    }
}
