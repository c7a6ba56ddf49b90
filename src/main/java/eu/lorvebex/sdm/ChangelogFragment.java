/*
 * Shows the changelog entries in a list. On setup it records a page view, makes its view opaque,
 * restores any saved entries and starts LoadChangelogTask, which reads the asset only when nothing
 * was restored. Saved state keeps the entries under the key "content".
 */
package eu.lorvebex.sdm;

import android.os.Bundle;
import android.support.v4.a.ay;

import eu.lorvebex.sdm.tools.analytics.Page;
import eu.lorvebex.sdm.tools.analytics.Tracker;

import java.util.ArrayList;

public final class ChangelogFragment extends ay implements Page {
    ArrayList lines;

    @Override
    public final void d(Bundle savedInstanceState) {
        Tracker.getInstance(this.D).trackPage(this);
        // Opaque, as it is added over the settings list in the same container.
        this.S.setBackgroundResource(android.R.color.background_light);
        // Passing restored lines to the task lets it skip reading the asset again.
        if (savedInstanceState != null) {
            this.lines = savedInstanceState.getStringArrayList("content");
        }

        (new LoadChangelogTask(this)).execute(new ArrayList[]{this.lines});
        super.d(savedInstanceState);
    }

    @Override
    public final void e(Bundle outState) {
        outState.putStringArrayList("content", this.lines);
        super.e(outState);
    }

    @Override
    public final String getName() {
        return "Changelog";
    }

    @Override
    public final String getPath() {
        return "/mainapp/preferences/changelog";
    }
}
