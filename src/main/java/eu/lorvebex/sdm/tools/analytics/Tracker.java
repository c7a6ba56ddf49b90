/*
 * Turns page views, freed-space figures, events, opened links and easter eggs into records handed
 * to piwikTracker, through one process-wide instance. The constructor builds tracker and
 * piwikTracker once from the application context, configures the dispatcher, and attaches the
 * installation id as the user id. Each track method either fills an f record and passes it to
 * piwikTracker.a, or passes the strings straight through. The two AtomicBoolean fields are shared
 * with SdmaidCheckTask and UnlockerCheckTask, which clear them when they finish.
 */
package eu.lorvebex.sdm.tools.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;

import eu.lorvebex.sdm.tools.InstallationId;

import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.a.a.d;
import org.a.a.e;
import org.a.a.f;
import org.a.a.g;

public final class Tracker {
    /**
     * Set once by getInstance and reused for the life of the process.
     */
    private static Tracker instance;
    public final Context context;
    public final d tracker;
    public final g piwikTracker;
    /**
     * Starts false; SdmaidCheckTask sets it back to false at the end of run().
     */
    public AtomicBoolean sdmaidChecking = new AtomicBoolean(false);
    /**
     * Starts false; UnlockerCheckTask sets it back to false at the end of run().
     */
    public AtomicBoolean unlockerChecking = new AtomicBoolean(false);

    /**
     * Private, so getInstance is the only way to create a Tracker.
     */
    private Tracker(Context context) {
        // The application context is kept so the singleton does not hold on to an Activity or
        // another short-lived context passed by the first caller.
        this.context = context.getApplicationContext();
        this.tracker = d.a(this.context);
        this.tracker.c = false;
        this.tracker.d = false;
        org.a.a.a.b.a = -1;
        try {
            // A malformed address is rethrown unchecked, so getInstance fails, instance stays
            // null, and the next call tries again.
            this.piwikTracker = this.tracker.a("http://stats.example/piwik.php");
        } catch (MalformedURLException e) {
            throw new RuntimeException(e);
        }
        org.a.a.b dispatcher = this.piwikTracker.b_3;
        dispatcher.h = 120000L;
        // h was assigned just above, so this test holds and dispatcher.a() runs on each
        // construction.
        if (dispatcher.h != -1L) {
            dispatcher.a();
        }
        // The same installation id is put into piwikTracker's record under USER_ID and stored
        // under the key tracker.userid.
        String userid = InstallationId.getInstallationId(this.context);
        this.piwikTracker.c.a(e.USER_ID, userid);
        this.piwikTracker.a_3.e.edit().putString("tracker.userid", userid).apply();
    }

    /**
     * Synchronized so concurrent first calls create only one instance; the first caller's context
     * is used and later context arguments are ignored.
     */
    public static synchronized Tracker getInstance(Context context) {
        if (Tracker.instance == null) Tracker.instance = new Tracker(context);
        return Tracker.instance;
    }

    public final void trackPage(Page page) {
        trackPageView(page.getPath(), page.getName());
    }

    /**
     * Each page view carries a custom ScreenOrientation value read at the moment of the call,
     * along with the path and name.
     */
    public final void trackPageView(String path, String name) {
        f tracking = new f();
        String o = "undefined";
        // Any orientation other than landscape and portrait, such as ORIENTATION_UNDEFINED, keeps
        // "undefined".
        switch (this.context.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                o = "landscape";
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                o = "portrait";
                break;

        }
        tracking.a("ScreenOrientation", o);

        tracking.a(e.URL_PATH, path);
        tracking.a(e.ACTION_NAME, name);
        this.piwikTracker.a(tracking);
    }

    /**
     * Zero or negative byte counts report "0". Otherwise bytes are divided by 1024 twice and shown
     * with up to three decimals, e.g. 1572864 gives 1.5 and 1073741824 gives 1,024.
     */
    public final void trackFreedSpace(Category category, long bytes) {
        String mb = "0";
        if (bytes > 0) {
            // Locale.US fixes '.' as the decimal mark and ',' for grouping, whatever the device
            // locale is.
            NumberFormat format = NumberFormat.getInstance(Locale.US);
            format.setMaximumFractionDigits(3);
            mb = format.format(bytes / 1024F / 1024F);
        }
        f tracking = new f();
        // The megabyte figure is sent as the event value string under the fixed action "Clean".
        tracking.a(e.EVENT_CATEGORY, category.getTrackingCategory()).a(e.EVENT_ACTION, "Clean").a(e.EVENT_NAME, "Freed (MB)").a(e.EVENT_VALUE, mb);
        this.piwikTracker.a(tracking);
    }

    /**
     * The two- and three-argument event forms pass the category's string directly to
     * piwikTracker.a.
     */
    public final void trackEvent(Category category, String action) {
        this.piwikTracker.a(category.getTrackingCategory(), action);
    }

    public final void trackEventAction(Category category, String action, String name) {
        this.piwikTracker.a(category.getTrackingCategory(), action, name);
    }

    /**
     * A malformed URL is only printed and the browser intent still starts. If no app handles
     * ACTION_VIEW, startActivity throws ActivityNotFoundException to the caller.
     */
    public final void openUrl(Activity activity, String url) {
        try {
            this.piwikTracker.a(new URL(url));
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(web);

    }

    /**
     * Uses a fixed category and action; only the egg name varies.
     */
    public final void trackEasterEgg(String egg) {
        this.piwikTracker.a("Easter Eggs", "Working Animation", egg);
    }

    public final void flush() {
        this.piwikTracker.a();
    }
}
