/*
 * Shows the components recorded for one app as a list in an alert dialog, and turns a tap on a row
 * into a toggle task started through AppControlFragment. newInstance stores the app as a
 * parcelable argument. c reads it back, builds the adapter and click listener, and registers the
 * dialog as a progress listener on the fragment's controller worker. While that worker runs,
 * onStart disables the list and marks the dialog busy. onReset then posts RefreshRunnable to
 * reload the entry and re-enable the list, and m unregisters from the worker.
 */
package eu.lorvebex.sdm.appcontrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.a.w;
import android.support.v4.a.x;
import android.widget.ListView;

import eu.lorvebex.sdm.ProgressListener;

public class AppControlDialog extends w implements ProgressListener {
    AppControlWorker worker;
    ListView listView;
    ComponentAdapter adapter;
    AppEntry app;
    /**
     * Read by ComponentAdapter: while true, every row shows a progress bar instead of its toggle.
     */
    Boolean busy = false;

    /**
     * The app is stored under the "app" key, which c uses to read it back when the dialog is
     * built.
     */
    public static AppControlDialog newInstance(AppEntry app, x target) {
        AppControlDialog dialog = new AppControlDialog();
        dialog.a(target);
        Bundle args = new Bundle();
        args.putParcelable("app", app);
        dialog.f(args);
        return dialog;
    }

    /**
     * Registration is what lets the worker's onStart and onReset reach this dialog; a null worker
     * is stored but not registered.
     */
    public final void setWorker(AppControlWorker work) {
        worker = work;
        if (worker != null) {
            work.addListener(this);
        }
    }

    @Override
    public final void m() {
        // Clearing worker makes ComponentAdapter show progress bars and makes RefreshRunnable skip
        // its refresh.
        if (worker != null) {
            worker.removeListener(this);
            worker = null;
        }
        super.m();
    }

    @Override
    public final Dialog c(Bundle b) {
        listView = new ListView(D);
        app = (AppEntry) r_2.getParcelable("app");
        // Without an app argument the dialog shows an empty list with no title and never registers
        // with a worker.
        if (app != null) {
            adapter = new ComponentAdapter(this, app);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new ComponentClickListener(this));
            setWorker((AppControlWorker) ((AppControlFragment) s).controller);
        }
        return new AlertDialog.Builder(D).setTitle(app != null ? app.label : null).setView(listView).create();
    }

    @Override
    public final void onStateChanged(int state) {
    }

    @Override
    public final void onTitleChanged(String title) {
    }

    @Override
    public final void onMessageChanged(String message) {
    }

    @Override
    public final void onProgress(int i, int i1) {
    }

    /**
     * Disabling the list stops further taps until RefreshRunnable re-enables it; with busy set,
     * the redraw puts a progress bar in every row.
     */
    @Override
    public final void onStart() {
        listView.setEnabled(false);
        busy = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onReset() {
        // The refresh touches views, so it is posted with runOnUiThread rather than run on the
        // calling thread.
        D.runOnUiThread(new RefreshRunnable(this));
    }
}
