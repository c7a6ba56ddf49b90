/*
 * Builds a clutter report dialog for one path, showing the path, a comment box, a keeper checkbox
 * and a spinner of installed apps. checkAvailability first tests the service on a background
 * thread, and only then is the dialog shown. c reads the path and false-positive flag from the
 * arguments, fills the views and wires the listeners that gate the send button. The package-level
 * fields are shared with SendClickListener, SendReportRunnable and the listeners, so c must have
 * run before any of them fire.
 */
package eu.lorvebex.sdm.tools.clutter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.support.v4.a.aa;
import android.support.v4.a.w;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ReportDialog extends w {
    CheckBox keeperCheck;
    Spinner suspectSpinner;
    private TextView pathView;
    EditText commentEdit;

    String path;
    boolean falsePositive;
    /**
     * Maps each spinner label "Label(package.name)" to its package name, and SendReportRunnable
     * looks up the selected label here. Because each key includes the package, two apps with the
     * same label still get separate entries.
     */
    HashMap packageNames = new HashMap();
    /**
     * Stays false unless c finds a plausible stored email; both send-button listeners require it
     * when no app is selected.
     */
    boolean hasValidEmail = false;

    /**
     * Stores the path and false-positive flag under the keys that c reads back, so the key strings
     * must match in both places.
     */
    public static ReportDialog newInstance(String path, boolean isFalsePositive) {
        ReportDialog f = new ReportDialog();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putBoolean("isFalsePositive", isFalsePositive);
        f.f(args);
        return f;
    }

    /**
     * The service check runs on a new thread so the UI is not blocked; the loading toast covers
     * the wait.
     */
    public final void checkAvailability(aa activity) {
        Toast.makeText(activity, R.string.progress_loading, Toast.LENGTH_SHORT).show();
        (new Thread(new ReportAvailabilityCheck(this, activity))).start();
    }

    @Override
    public final Dialog c(Bundle savedInstanceState) {
        SDMContext sdmContext = SDMContext.getInstance(D);
        String email = sdmContext.getPreferences().getString("acra.user.email", "");
        if (email.contains("@") && email.length() > 5) hasValidEmail = true;
        path = r_2.getString("path");
        falsePositive = r_2.getBoolean("isFalsePositive");
        LayoutInflater factory = LayoutInflater.from(D);
        View v = factory.inflate(R.layout.dialog_clutterreport_layout, null, false);
        pathView = (TextView) v.findViewById(R.id.tv_reported_path);
        pathView.setText(path);
        commentEdit = (EditText) v.findViewById(R.id.et_comment);
        keeperCheck = (CheckBox) v.findViewById(R.id.cb_keeper);
        suspectSpinner = (Spinner) v.findViewById(R.id.sp_suspect);

        List<PackageInfo> installedPackages = sdmContext.getContextHelper().getInstalledPackages(0);
        for (PackageInfo info : installedPackages) {
            String packageName = info.packageName;
            CharSequence packageLabel = sdmContext.getContextHelper().getAppLabel(info.packageName);
            // An app with a null or empty label falls back to its package name, giving a key such
            // as "org.example.notes(org.example.notes)".
            if (packageLabel == null || packageLabel.length() == 0) packageLabel = packageName;
            packageNames.put(packageLabel.toString() + "(" + packageName + ")", packageName);
        }

        // Index 0 is the "unknown" entry, and the listeners and SendReportRunnable treat position
        // 0 as no app chosen, so it must stay first.
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter(D, android.R.layout.simple_spinner_item);
        spinnerAdapter.add(D.getString(R.string.unknown));
        ArrayList<String> keys = new ArrayList(packageNames.keySet());
        // The keys are sorted case-insensitively so the spinner order does not depend on HashMap
        // iteration order.
        Collections.sort(keys, String.CASE_INSENSITIVE_ORDER);
        for (String key : keys) spinnerAdapter.add(key);
        spinnerAdapter.notifyDataSetChanged();
        suspectSpinner.setAdapter(spinnerAdapter);
        suspectSpinner.setSelection(0, true);

        AlertDialog dialog = new AlertDialog.Builder(D).setTitle(R.string.menu_report)
                .setView(v)
                .setPositiveButton(R.string.button_send, new SendClickListener(this)).create();

        // These listeners need the created dialog to reach its send button, so they are attached
        // after create().
        suspectSpinner.setOnItemSelectedListener(new SuspectSelectedListener(this, dialog));
        commentEdit.addTextChangedListener(new CommentWatcher(this, dialog));
        dialog.setOnShowListener(new DialogShowListener(this, dialog));
        return dialog;
    }
}
