/*
 * Runs on a worker thread and gathers the dialog's path, chosen app, keeper flag, comment and
 * false-positive flag into a ClutterReport. It sends the report and posts SuccessToast or
 * FailureToast to the UI thread, depending on whether sendReport returned true.
 */
package eu.lorvebex.sdm.tools.clutter;

import android.app.Activity;

final class SendReportRunnable implements Runnable {

    final SendClickListener listener;
    final ClutterReporter deleter;

    SendReportRunnable(SendClickListener listener, ClutterReporter deleter) {
        this.listener = listener;
        this.deleter = deleter;
    }

    public final void run() {
        Activity activity = listener.fragment.D;
        // Stays null when "unknown" is selected. Otherwise the selected label, e.g.
        // "Notes(org.example.notes)", maps through packageNames to "org.example.notes".
        String selected = null;
        if (listener.fragment.suspectSpinner.getSelectedItemPosition() != 0) { // != unknown
            selected = (String) listener.fragment.packageNames.get(listener.fragment.suspectSpinner.getSelectedItem());
        }
        ClutterReport report = deleter.createReport(listener.fragment.path, selected,
                listener.fragment.keeperCheck.isChecked(),
                listener.fragment.commentEdit.getText().toString());
        // Set after createReport, because createReport takes no false-positive argument.
        report.isFalsePositive = listener.fragment.falsePositive;
        if (ClutterReporter.sendReport(report)) {
            activity.runOnUiThread(new SuccessToast(this, activity));
        } else {
            activity.runOnUiThread(new FailureToast(this, activity));
        }
    }
}
