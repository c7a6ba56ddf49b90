/*
 * Builds a read-only details dialog for one AppEntry passed in as a parcelable argument. The
 * dialog method sets five status badges from the entry's flags. If the package lookup succeeds, it
 * then adds one TextView per section of package data, querying PackageInfo again with a single
 * flag for each later section. Every badge word and section text is also appended to infoLines in
 * display order. ShareClickListener sends infoLines as text, and the close button only dismisses
 * the dialog.
 */
package eu.lorvebex.sdm.appcontrol;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;

import java.sql.Date;
import java.text.DateFormat;
import java.util.ArrayList;

public class AppDetailsDialogFragment extends android.support.v4.a.w {

    /**
     * Plain-text copy of what the dialog shows. It is filled while the dialog is built, before its
     * buttons exist, so the share button always sees the full list.
     */
    ArrayList<String> infoLines = new ArrayList<>();
    /**
     * Read back from the arguments when the dialog is built. ShareClickListener uses its
     * packageName for the share text.
     */
    AppEntry appItem;

    /**
     * Stores the entry under the key "app", which is read back from r_2 when the dialog is
     * created.
     */
    public static AppDetailsDialogFragment newInstance(AppEntry item) {
        AppDetailsDialogFragment f = new AppDetailsDialogFragment();
        Bundle args = new Bundle();
        args.putParcelable("app", item);
        f.f(args);
        return f;
    }

    /**
     * Inflates the details layout, reads the entry, fills badges and sections, and returns an
     * AlertDialog with share and close buttons.
     */
    @Override
    public final Dialog c(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(D);
        View v = inflater.inflate(R.layout.dialog_appcontrol_details, null, false);
        LinearLayout contentLayout = (LinearLayout) v.findViewById(R.id.content);

        this.appItem = (AppEntry) r_2.getParcelable("app");
        // Stays null if the package cannot be found. Then the whole detail block below is skipped,
        // and only the badges and buttons remain.
        PackageInfo packageInfo = null;
        try {
            packageInfo = SDMContext.getInstance(D).getContextHelper().getPackageInfo(this.appItem.packageName, PackageManager.GET_META_DATA | PackageManager.GET_SHARED_LIBRARY_FILES);
        } catch (PackageManager.NameNotFoundException ex) {
            ex.printStackTrace();
        }

        // Each badge has two effects: it toggles its TextView and, when shown, adds its word to
        // infoLines. INVISIBLE hides a badge but keeps its space in the layout.
        TextView frosted = (TextView) v.findViewById(R.id.tv_frosted);
        if (appItem.enabled) {
            frosted.setVisibility(View.INVISIBLE);
        } else {
            infoLines.add(c(R.string.frozen));
            frosted.setVisibility(View.VISIBLE);
        }

        TextView system = (TextView) v.findViewById(R.id.tv_systempackage);
        // The system badge follows the entry's selected flag, the running badge its expanded flag,
        // and the frozen badge a false enabled flag.
        if (appItem.selected) {
            system.setVisibility(View.VISIBLE);
            infoLines.add(c(R.string.system));
        } else {
            system.setVisibility(View.INVISIBLE);
        }

        TextView no_apk = (TextView) v.findViewById(R.id.tv_no_apk);
        if (appItem.hasStorageStats()) {
            no_apk.setVisibility(View.INVISIBLE);
        } else {
            infoLines.add(c(R.string.no_apk));
            no_apk.setVisibility(View.VISIBLE);
        }

        TextView running = (TextView) v.findViewById(R.id.tv_running);
        if (!appItem.expanded) {
            running.setVisibility(View.INVISIBLE);
        } else {
            infoLines.add(c(R.string.running));
            running.setVisibility(View.VISIBLE);
        }

        TextView on_boot = (TextView) v.findViewById(R.id.tv_on_boot);
        // Stops at the first component mapped to true. An empty map, or one with only false
        // values, leaves the autostart badge hidden.
        boolean atLeastOnComponentHasToStart = false;
        for (boolean includedInBoot : appItem.components.values()) {
            if (includedInBoot) {
                atLeastOnComponentHasToStart = true;
                break;
            }
        }
        if (!atLeastOnComponentHasToStart) on_boot.setVisibility(View.INVISIBLE);
        else {
            infoLines.add(c(R.string.autostart));
            on_boot.setVisibility(View.VISIBLE);
        }

        // Everything below reads PackageInfo fields, so it needs a successful first lookup.
        if (packageInfo != null) {
            TextView label = new TextView(D);
            label.setText(
                    "Name: " + appItem.label + "\n" +
                            "Packagename:" + appItem.packageName + "\n" +
                            "Version: " + packageInfo.versionName + "(" + packageInfo.versionCode + ")"
            );
            contentLayout.addView(label);
            // Appending "" turns the CharSequence into a String, so infoLines holds a plain copy
            // of exactly what the view shows.
            infoLines.add((label.getText() + ""));

            TextView dates = new TextView(D);
            // The leading newline separates this block from the one above. The install-date line
            // is formatted from lastUsedTime and the last-update line from installTime, each as
            // epoch milliseconds wrapped in a Date.
            dates.setText("\n"
                    + c(R.string.installdate) + ": "
                    + DateFormat.getDateTimeInstance().format(new Date(appItem.lastUsedTime)) + "\n"
                    + c(R.string.lastupdate) + ": "
                    + DateFormat.getDateTimeInstance().format(new Date(appItem.installTime))
            );
            contentLayout.addView(dates);
            infoLines.add((dates.getText() + ""));

            TextView uids = new TextView(D);
            uids.setText(
                    "\nUser ID: " + packageInfo.applicationInfo.uid + "\n" +
                            "Process name: " + packageInfo.applicationInfo.processName
            );
            contentLayout.addView(uids);
            infoLines.add((uids.getText() + ""));

            // The APK path is shown only when storage stats exist, the same condition that hides
            // the no_apk badge.
            if (appItem.hasStorageStats()) {
                TextView apkPath = new TextView(D);
                apkPath.setText("\nAPK:\n\"" + appItem.storageStats.file.getAbsolutePath() + "\"");
                contentLayout.addView(apkPath);
                infoLines.add("" + apkPath.getText());
            }

            if (appItem.cacheStats != null) {
                TextView baseCode = new TextView(D);
                baseCode.setText("\nBase code path:\n\"" + appItem.cacheStats.file.getAbsolutePath() + "\"");
                contentLayout.addView(baseCode);
                infoLines.add("" + baseCode.getText());
            }


            // One TextView collects three lists. dataFiles are listed as public, apkFiles as
            // private, and extraFiles as Obb dirs.
            TextView datas = new TextView(D);
            datas.setText("\nPublic data dir(s):\n");
            for (AppFile f : appItem.dataFiles) {
                // Entries with recursive set get a " [KEEPER]" suffix. Obb entries never get the
                // marker.
                if (f.recursive) {
                    datas.append("\"" + f.file.getAbsolutePath() + "\" [KEEPER]\n");
                } else {
                    datas.append("\"" + f.file.getAbsolutePath() + "\"\n");
                }
            }

            datas.append("\nPrivate data dir(s):\n");
            for (AppFile f : appItem.apkFiles) {
                if (f.recursive) {
                    datas.append("\"" + f.file.getAbsolutePath() + "\" [KEEPER]\n");
                } else {
                    datas.append("\"" + f.file.getAbsolutePath() + "\"\n");
                }
            }
            datas.append("\nObb dir(s):\n");
            for (AppFile f : appItem.extraFiles) {
                datas.append("\"" + f.file.getAbsolutePath() + "\"\n");
            }

            contentLayout.addView(datas);
            infoLines.add("" + datas.getText());

            TextView size = new TextView(D);
            size.setText(R.string.size);
            // The "~" marks the total as approximate. formatFileSize turns the byte count from
            // getTotalSize into a short, human-readable size with a unit.
            size.append("~" + Formatter.formatFileSize(D, appItem.getTotalSize()) + "\n");
            contentLayout.addView(size);
            infoLines.add("" + size.getText());

            if (packageInfo.reqFeatures != null) {
                TextView features = new TextView(D);
                features.setText("Features:\n");
                for (FeatureInfo feature : packageInfo.reqFeatures) {
                    features.append(feature.name + "\n");
                }
                contentLayout.addView(features);
                infoLines.add("" + features.getText());
            }
            // Each later section queries again with only its own flag, and PackageManager fills
            // only the arrays that were requested. If a lookup throws, packageInfo keeps the
            // object from the previous lookup, and the following null check reads that object.
            try {
                packageInfo = SDMContext.getInstance(D).getContextHelper().getPackageInfo(this.appItem.packageName, PackageManager.GET_PERMISSIONS);
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            if (packageInfo.requestedPermissions != null) {
                TextView requestedPermissions = new TextView(D);
                requestedPermissions.setText("Permissions:\n");
                for (String permission : packageInfo.requestedPermissions) {
                    requestedPermissions.append(permission + "\n");
                }
                contentLayout.addView(requestedPermissions);
                infoLines.add("" + requestedPermissions.getText());
            }
            try {
                packageInfo = SDMContext.getInstance(D).getContextHelper().getPackageInfo(this.appItem.packageName, PackageManager.GET_SERVICES);
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            if (packageInfo.services != null) {
                TextView services = new TextView(D);
                services.setText("Services:\n");
                for (ServiceInfo service : packageInfo.services) {
                    services.append(service.name + "\n");
                }
                contentLayout.addView(services);
                infoLines.add("" + services.getText());
            }
            try {
                packageInfo = SDMContext.getInstance(D).getContextHelper().getPackageInfo(this.appItem.packageName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            if (packageInfo.activities != null) {
                TextView activities = new TextView(D);
                activities.setText("Activities:\n");
                for (ActivityInfo activity : packageInfo.activities) {
                    activities.append(activity.name + "\n");
                }
                contentLayout.addView(activities);
                infoLines.add("" + activities.getText());
            }
            try {
                packageInfo = SDMContext.getInstance(D).getContextHelper().getPackageInfo(this.appItem.packageName, PackageManager.GET_GIDS);
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            // Each gid is followed by ", ", including the last one. For example, gids {3003, 1015}
            // produce "3003, 1015, " before the closing newline.
            if (packageInfo.gids != null) {
                TextView gids = new TextView(D);
                gids.setText("Kernel user ids:\n");
                for (int gid : packageInfo.gids) {
                    gids.append(gid + ", ");
                }
                gids.append("\n");
                contentLayout.addView(gids);
                infoLines.add("" + gids.getText());
            }
            try {
                packageInfo = SDMContext.getInstance(D).getContextHelper().getPackageInfo(this.appItem.packageName, PackageManager.GET_SHARED_LIBRARY_FILES);
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            // Shared library paths live on applicationInfo rather than on PackageInfo itself.
            if (packageInfo.applicationInfo.sharedLibraryFiles != null) {
                TextView libs = new TextView(D);
                libs.setText("Shared libraries:\n");
                for (String lib : packageInfo.applicationInfo.sharedLibraryFiles) {
                    libs.append(lib + "\n");
                }
                contentLayout.addView(libs);
                infoLines.add("" + libs.getText());
            }
            try {
                packageInfo = SDMContext.getInstance(D).getContextHelper().getPackageInfo(this.appItem.packageName, PackageManager.GET_PROVIDERS);
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            if (packageInfo.providers != null) {
                TextView providers = new TextView(D);
                providers.setText("Providers:\n");
                for (ProviderInfo provider : packageInfo.providers) {
                    providers.append(provider.name + "\n");
                }
                contentLayout.addView(providers);
                infoLines.add("" + providers.getText());
            }
            try {
                packageInfo = SDMContext.getInstance(D).getContextHelper().getPackageInfo(this.appItem.packageName, PackageManager.GET_RECEIVERS);
            } catch (PackageManager.NameNotFoundException ex) {
                ex.printStackTrace();
            }
            if (packageInfo.receivers != null) {
                TextView receivers = new TextView(D);
                receivers.setText("Receivers:\n");
                for (ActivityInfo receiver : packageInfo.receivers) {
                    receivers.append(receiver.name + "\n");
                }
                contentLayout.addView(receivers);
                infoLines.add("" + receivers.getText());
            }
        }

        // The title is the app label. The positive button shares infoLines and the negative button
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(D);
        builder.setTitle(appItem.label);
        builder.setView(v);
        builder.setPositiveButton(c(R.string.share), new ShareClickListener(this));
        builder.setNegativeButton(c(R.string.button_close), new DismissClickListener(this));
        return builder.create();
    }
}
