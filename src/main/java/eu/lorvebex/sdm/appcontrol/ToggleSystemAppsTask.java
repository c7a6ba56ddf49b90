/*
 * Rebuilds the app list through the fragment's AppControlWorker, where a preference decides
 * whether system packages are included. onPrepare records the scroll position first. onFinished
 * returns to it and toasts when system apps are now hidden.
 */
package eu.lorvebex.sdm.appcontrol;

import android.view.View;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.tools.BaseTask;

final class ToggleSystemAppsTask extends BaseTask {
    final AppControlFragment fragment;
    private int scrollPosition;
    private int scrollOffset;

    ToggleSystemAppsTask(AppControlFragment appControlFragment) {
        this.fragment = appControlFragment;
    }

    @Override
    public void onPrepare() {
        this.scrollPosition = fragment.listView.getFirstVisiblePosition();
        View v = fragment.listView.getChildAt(0);
        // An empty list has no child view, so the offset falls back to 0.
        this.scrollOffset = (v == null) ? 0 : v.getTop();
    }

    @Override
    public void execute() {
        AppControlWorker appControlWorker = (AppControlWorker) fragment.controller;
        appControlWorker.buildData();
    }

    @Override
    public void onFinished() {
        fragment.scrollToTop(scrollPosition);
        // The preference defaults to false, so a missing value also counts as hidden.
        if (!((AppControlWorker) fragment.controller).prefs.getBoolean("appcontrol.getSystemPackages", false)) {
            Toast.makeText(fragment.mainActivity, fragment.getString(R.string.systemapps_hidden), Toast.LENGTH_SHORT).show();
        }
    }
}
