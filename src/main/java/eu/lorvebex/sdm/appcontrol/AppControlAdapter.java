/*
 * Binds a list of AppEntry objects into rows of an app-management list. Each row shows the icon,
 * label, package name, size and status labels, plus an actions panel that is visible only on the
 * row whose entry equals selectedApp. setItems stops the shared PreviewManager, copies the list
 * into items and passes it on to the ItemAdapter base, while getView reads each row from the base
 * class's visibleItems. Each action view gets a small click listener that holds this adapter and
 * the row's entry and, when clicked, forwards the entry to one of the adapter's AppActionListener
 * fields. Which actions are shown depends on root status, the experimental setting and fields of
 * the entry.
 */
package eu.lorvebex.sdm.appcontrol;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.preview.PreviewManager;
import eu.lorvebex.sdm.ui.CheckableLinearLayout;
import eu.lorvebex.sdm.ui.ImageLoadCallback;
import eu.lorvebex.sdm.ui.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

public final class AppControlAdapter extends ItemAdapter implements Filterable {
    /**
     * Callbacks that the row click listeners forward an entry to. They are read only when a click
     * happens, so each one must be assigned before its action can be tapped.
     */
    AppActionListener runAction, removeAction, exportAction, resetAction, frosterAction, removeKeepAction, autostartAction, killAction;
    SDMContext sdm;
    /**
     * Holds this class's own copy of the last list given to setItems; rows are bound from the base
     * class's visibleItems instead.
     */
    ArrayList<AppEntry> items = new ArrayList<AppEntry>();
    /**
     * The entry whose actions panel is open. getView compares it with equals, so null means no row
     * shows the panel.
     */
    AppEntry selectedApp = null;
    Integer selectedPosition = -1;
    private Context context;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private Filter filter;
    private ArrayList<AppEntry> pendingItems = new ArrayList<AppEntry>();

    /**
     * The SDMContext supplies root status and the experimental setting for getView, and the
     * Context is used to reach the PreviewManager in setItems.
     */
    public AppControlAdapter(SDMContext sdmContext, Context context) {
        sdm = sdmContext;
        this.context = context;
    }

    @Override
    public final void setItems(List list) {
        // Stops the shared PreviewManager before the rows are replaced.
        PreviewManager.getInstance(context).stop();
        items.clear();
        // A null list leaves items empty but is still passed on to the base class.
        if (list != null) items.addAll(list);
        super.setItems(list);
    }

    @Override
    public final View getView(int pos, View convertView, final ViewGroup parentView) {
        View view;
        AppViewHolder holder;
        if (convertView == null) {
            // inflate only when "convertView" is null
            LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
            view = inflater.inflate(R.layout.adapter_appcontrol_line, parentView, false);

            // setting up the holder
            holder = new AppViewHolder(view);
            // Looks up each child view once per inflated row, so a recycled row reuses these
            // references through the tag.
            holder.iconView = (ImageView) view
                    .findViewById(R.id.iv_icon);
            holder.iconProgress = (ProgressBar) view
                    .findViewById(R.id.pb_icon);
            holder.appName = (TextView) view
                    .findViewById(R.id.tv_appname);
            holder.packageName = (TextView) view
                    .findViewById(R.id.tv_packagename);
            holder.size = (TextView) view
                    .findViewById(R.id.tv_size);
            holder.systemLabel = (TextView) view
                    .findViewById(R.id.tv_systempackage);
            holder.frostedLabel = (TextView) view
                    .findViewById(R.id.tv_frosted);
            holder.noApkLabel = (TextView) view
                    .findViewById(R.id.tv_no_apk);
            holder.runningLabel = (TextView) view
                    .findViewById(R.id.tv_running);
            holder.onBootLabel = (TextView) view
                    .findViewById(R.id.tv_on_boot);

            holder.rowLayout = (CheckableLinearLayout) view.findViewById(R.id.rowlayout);

            holder.actionsLayout = (LinearLayout) view
                    .findViewById(R.id.ll_actions);
            holder.actionRun = (TextView) view
                    .findViewById(R.id.tv_action_run);
            holder.actionKill = (TextView) view
                    .findViewById(R.id.tv_action_kill);
            holder.actionExport = (TextView) view
                    .findViewById(R.id.tv_action_export);
            holder.actionRemove = (TextView) view
                    .findViewById(R.id.tv_action_remove);
            holder.actionAutostart = (TextView) view
                    .findViewById(R.id.tv_action_autostart);
            holder.actionFroster = (TextView) view
                    .findViewById(R.id.tv_action_froster);
            holder.actionReset = (TextView) view
                    .findViewById(R.id.tv_action_reset);
            holder.actionRemoveKeep = (TextView) view
                    .findViewById(R.id.tv_action_remove_keep);

            // Stores the holder on the row so the else branch can recover it from a recycled
            // convertView.
            view.setTag(holder);
        } else {
            // recycle the already inflated view
            view = convertView;
            // update the holder reference
            holder = (AppViewHolder) view.getTag();
        }

        // Records the position the holder now shows, because the same holder moves between
        // positions as rows are recycled.
        holder.position = pos;

        // pos indexes the base class's visibleItems, not this class's items list.
        final AppEntry mApp = (AppEntry) visibleItems.get(pos);

        PreviewManager previewManager = PreviewManager.getInstance(parentView.getContext());
        // getPreview either returns a bitmap right away or returns null. The request carries an
        // ImageLoadCallback bound to this holder's icon view and progress bar.
        Bitmap icon = previewManager.getPreview(previewManager.createPackageRequest(mApp.packageName, new ImageLoadCallback(holder, holder.iconView, holder.iconProgress)));
        if (icon != null) {
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconProgress.setVisibility(View.GONE);
            holder.iconView.setImageBitmap(icon);
        } else {
            holder.iconView.setVisibility(View.GONE);
            holder.iconProgress.setVisibility(View.VISIBLE);
            // Clears the previous bitmap so a recycled row does not keep another app's icon while
            // the spinner shows.
            holder.iconView.setImageBitmap(null);
        }

        // Tapping the icon hands this package name to AppTools.openAppSettings.
        holder.iconView.setOnClickListener(new AppInfoClickListener(this, view, mApp));

        holder.appName.setText(mApp.label);
        holder.packageName.setText(mApp.packageName);

        // Formatter.formatFileSize turns the byte count from getTotalSize into a short,
        // locale-aware size string.
        holder.size.setText(Formatter.formatFileSize(view.getContext(), mApp.getTotalSize()));
        // The system label follows the entry's selected flag, and the frosted label below is shown
        // only when enabled is false.
        if (mApp.selected) {
            holder.systemLabel.setVisibility(View.VISIBLE);
        } else {
            holder.systemLabel.setVisibility(View.GONE);
        }
        if (mApp.enabled) {
            holder.frostedLabel.setVisibility(View.GONE);
        } else {
            holder.frostedLabel.setVisibility(View.VISIBLE);
        }

        // The no-APK label appears whenever hasStorageStats returns false.
        if (!mApp.hasStorageStats()) {
            holder.noApkLabel.setVisibility(View.VISIBLE);
        } else {
            holder.noApkLabel.setVisibility(View.GONE);
        }

        // The expanded flag shows the running label and the kill action together. Otherwise kill
        // is also disabled and loses its listener, so a recycled row cannot fire a kill for the
        // app it showed before.
        if (mApp.expanded) {
            holder.runningLabel.setVisibility(View.VISIBLE);
            holder.actionKill.setVisibility(View.VISIBLE);
            holder.actionKill.setOnClickListener(new KillClickListener(this, mApp));
            holder.actionKill.setEnabled(true);
        } else {
            holder.runningLabel.setVisibility(View.GONE);
            holder.actionKill.setVisibility(View.GONE);
            holder.actionKill.setOnClickListener(null);
            holder.actionKill.setEnabled(false);
        }

        // Three cases drive the on-boot label. Any true value in components shows it in yellow,
        // only false values show it in primary_light, and an empty map hides it; for example
        // {a=false, b=true} gives yellow and {a=false} gives primary_light.
        if (!mApp.components.isEmpty() && mApp.components.containsValue(true)) {
            holder.onBootLabel.setVisibility(View.VISIBLE);
            holder.onBootLabel.setTextColor(parentView.getContext().getResources().getColor(R.color.yellow));
        } else {
            if (!mApp.components.isEmpty()) {
                holder.onBootLabel.setVisibility(View.VISIBLE);
                holder.onBootLabel.setTextColor(parentView.getContext().getResources().getColor(R.color.primary_light));
            } else {
                holder.onBootLabel.setVisibility(View.GONE);
            }
        }

        // The action views below are bound on every row, but the panel holding them is visible
        // only on the row equal to selectedApp.
        if (mApp.equals(selectedApp)) {
            holder.actionsLayout.setVisibility(View.VISIBLE);
        } else {
            holder.actionsLayout.setVisibility(View.GONE);
        }

        // app run
        Intent runIntent = parentView.getContext().getPackageManager().getLaunchIntentForPackage(mApp.packageName);
        // getLaunchIntentForPackage returns null for a package without a launchable activity, so
        // the run action is hidden, disabled and stripped of its listener.
        if (runIntent == null) {
            holder.actionRun.setEnabled(false);
            holder.actionRun.setOnClickListener(null);
            holder.actionRun.setVisibility(View.GONE);
        } else {
            holder.actionRun.setVisibility(View.VISIBLE);
            holder.actionRun.setText(R.string.run_now);
            holder.actionRun.setEnabled(true);
            holder.actionRun.setOnClickListener(new RunClickListener(this, mApp));
        }

        // app export
        if ((mApp.hasStorageStats()) && (mApp.storageStats.isReadable() || sdm.getRootStatus().isRooted())) {
            holder.actionExport.setVisibility(View.VISIBLE);
            holder.actionExport.setOnClickListener(new ExportClickListener(this, mApp));
        } else {
            holder.actionExport.setVisibility(View.GONE);
        }

        // app removal
        if (mApp.storageStats != null && (!mApp.selected || sdm.getRootStatus().isRooted() || (!mApp.storageStats.file.getAbsolutePath().contains("/system/")))) {
            holder.actionRemove.setText(R.string.delete_app_hint);
            holder.actionRemove.setEnabled(true);
            holder.actionRemove.setOnClickListener(new RemoveClickListener(this, mApp));
        } else {
            holder.actionRemove.setEnabled(false);
            holder.actionRemove.setOnClickListener(null);
            holder.actionRemove.setText(R.string.not_possible);
        }
        // Remove-and-keep needs both root and the experimental setting. In every other case it is
        // hidden and its listener is dropped.
        if (sdm.getRootStatus().isRooted() && sdm.isExperimentalEnabled()) {
            if (sdm.getRootStatus().isRooted() && sdm.isExperimentalEnabled()) {
                holder.actionRemoveKeep.setVisibility(View.VISIBLE);
                holder.actionRemoveKeep.setOnClickListener(new RemoveKeepClickListener(this, mApp));
            }
        } else {
            holder.actionRemoveKeep.setOnClickListener(null);
            holder.actionRemoveKeep.setVisibility(View.GONE);
        }
        // SDM Root Tools
        if (sdm.getRootStatus().isRooted()) {
            holder.actionReset.setVisibility(View.VISIBLE);
            holder.actionFroster.setVisibility(View.VISIBLE);
            if (!mApp.components.isEmpty()) {
                holder.actionAutostart.setVisibility(View.VISIBLE);
                holder.actionAutostart.setEnabled(true);
                holder.actionAutostart.setOnClickListener(new AutostartClickListener(this, mApp));
            } else {
                holder.actionAutostart.setVisibility(View.GONE);
                holder.actionAutostart.setEnabled(false);
            }
            holder.actionReset.setOnClickListener(new ResetClickListener(this, mApp));
            if (mApp.enabled) {
                holder.actionFroster.setText(R.string.frost_app);
            } else {
                holder.actionFroster.setText(R.string.defrost_app);
            }
            holder.actionFroster.setOnClickListener(new FrostClickListener(this, mApp));
        } else {
            // Without root, all three listeners are cleared as well as hidden, so a recycled row
            // keeps no listener bound to a different entry.
            holder.actionAutostart.setOnClickListener(null);
            holder.actionReset.setOnClickListener(null);
            holder.actionFroster.setOnClickListener(null);
            holder.actionAutostart.setVisibility(View.GONE);
            holder.actionReset.setVisibility(View.GONE);
            holder.actionFroster.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public final Filter getFilter() {
        // Creates one AppFilter on first use and returns that same instance on every later call.
        if (filter == null)
            filter = new AppFilter(this, (byte) 0);
        return filter;
    }
}
