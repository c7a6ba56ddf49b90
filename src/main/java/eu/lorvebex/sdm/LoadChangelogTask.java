/*
 * Reads the changelog asset on a background thread, splits it into entries and hands them to
 * ChangelogFragment, which shows them through a new ChangelogAdapter. The list the fragment
 * already holds is passed in as the only parameter. When that list is non-null it is returned
 * untouched, so the asset is read only when the list is null.
 */
package eu.lorvebex.sdm;

import android.os.AsyncTask;
import android.support.v4.a.ay;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

final class LoadChangelogTask extends AsyncTask {
    final ChangelogFragment fragment;

    LoadChangelogTask(ChangelogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return this.loadLines((ArrayList[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        ArrayList loaded = (ArrayList) result;
        // The fragment keeps the list so its saved state can hold it.
        this.fragment.lines = loaded;
        ChangelogAdapter adapter = new ChangelogAdapter(this.fragment, this.fragment.lines);
        ay listFragment = this.fragment;
        listFragment.q();
        listFragment.b.setAdapter(adapter);
        this.fragment.a(true, true);
    }

    // Splits the changelog asset into entries at every "####" line
    private ArrayList loadLines(ArrayList... params) {
        // A non-null list came from saved state and is returned as it is.
        if (params[0] == null) {
            params[0] = new ArrayList();

            try {
                InputStreamReader reader = new InputStreamReader(this.fragment.D.getAssets().open("changelog.txt"));
                BufferedReader bufferedReader = new BufferedReader(reader);
                StringBuilder entry = new StringBuilder();

                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // A marker line ends the entry being built and begins the next one, because
                    // the line itself is appended below. The lines "intro", "#### 2", "text" give
                    // the entries "intro\n" and "#### 2\ntext\n". A file that starts with a marker
                    // gives an empty first entry.
                    if (line.startsWith("####")) {
                        params[0].add(entry.toString());
                        entry = new StringBuilder();
                    } else if (line.startsWith("@")) {
                        entry.append('\n');
                    }

                    entry.append(line).append('\n');
                }

                params[0].add(entry.toString());
                reader.close();
            } catch (IOException e) {
                Log.w("SDM:Changelog", "Error while reading changelog.txt");
                e.printStackTrace();
            }
        }

        return params[0];
    }
}
