/*
 * Runs a subclass's item build as a timed job. buildData only proceeds when deploy() returns true,
 * then sets state 1, lets buildItems fill the shared items list, and records when it ended. Unless
 * the run was canceled, it reports the duration in seconds through the tracker before finish() is
 * called.
 */
package eu.lorvebex.sdm;

import eu.lorvebex.sdm.tools.Logger;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.a.a.e;
import org.a.a.f;

public abstract class AbstractListWorker extends AbstractWorker {
    public final List items = new ArrayList<>();
    /**
     * Stays 0 until the first build and is then updated after every buildItems call, canceled or
     * not.
     */
    public long lastBuildTime = 0;

    public AbstractListWorker(SDMContext context) {
        super(context);
    }

    protected abstract void buildItems();

    public final boolean hasNoItems() {
        return items.isEmpty();
    }

    public final List getItemsCopy() {
        return new ArrayList<>(items);
    }

    public final void clearItems() {
        items.clear();
    }

    public final void buildData() {
        if (this.deploy()) {
            long startTime = System.currentTimeMillis();
            setState(1);
            buildItems();
            lastBuildTime = System.currentTimeMillis();
            // Cancellation only skips the reporting; finish() still runs.
            if (!canceled) {
                long buildDuration = lastBuildTime - startTime;
                Tracker tracker = Tracker.getInstance(this.context.context);
                String val = "0";
                // A 0 ms build keeps "0". Otherwise 1234 ms gives 1.234f, formatted as "1.23";
                // Locale.US keeps the decimal point a '.' whatever the device locale.
                if (buildDuration > 0) {
                    NumberFormat nf = NumberFormat.getInstance(Locale.US);
                    nf.setMaximumFractionDigits(2);
                    val = nf.format(buildDuration / 1000f);
                }
                f buildDataTime = new f();
                buildDataTime.a(e.EVENT_CATEGORY, getTrackingCategory())
                        .a(e.EVENT_ACTION, "Build data")
                        .a(e.EVENT_NAME, "Duration (s)")
                        .a(e.EVENT_VALUE, val);
                tracker.piwikTracker.a(buildDataTime);
                Logger.debug("AbstractListWorker", "Buildtime:" + buildDuration);
            }
            finish();
        }
    }

}
