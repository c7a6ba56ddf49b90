/*
 * Binds explorer entries to list rows, showing name, size, modification time, permissions colored
 * by access, an icon or image preview, and owner labels from a forensic lookup. setItems reads the
 * preview and owner preferences before passing the list to the base adapter, so getView follows
 * the settings from the last setItems call. getView reuses row views through an ExplorerHost
 * holder stored as the view's tag. Its branches reset the visibility they depend on, because a
 * recycled row still shows the previous entry's state. When a preview bitmap arrives,
 * onBitmapLoaded posts a runnable to the activity's UI thread.
 */
package eu.lorvebex.sdm.explorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.SDMMainActivity;
import eu.lorvebex.sdm.preview.BitmapListener;
import eu.lorvebex.sdm.preview.PreviewManager;
import eu.lorvebex.sdm.tools.delete.AccessLevel;
import eu.lorvebex.sdm.tools.forensics.LocationType;
import eu.lorvebex.sdm.tools.forensics.Match;
import eu.lorvebex.sdm.tools.forensics.OwnerResult;
import eu.lorvebex.sdm.ui.ImageLoadCallback;
import eu.lorvebex.sdm.ui.ItemAdapter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class ExplorerAdapter extends ItemAdapter implements BitmapListener {
    /**
     * Package-visible so ReportClickListener can read preferences through it.
     */
    SDMContext environment;
    private Context context;
    /**
     * Starts false and changes only in setItems when checkUnlocked(false) holds, so previews stay
     * off until then.
     */
    private boolean previewsEnabled = false;
    private boolean researchOwners = true;

    public ExplorerAdapter(SDMContext environment, Context context) {
        this.environment = environment;
        this.context = context;
    }

    @Override
    public final void setItems(List entries) {
        // When checkUnlocked(false) fails, the preview flag keeps its previous value; otherwise
        // the flag is reread and pending preview work is stopped before the new items replace the
        // old ones.
        if (this.environment.checkUnlocked(false)) {
            this.previewsEnabled = this.environment.getPreferences().getBoolean("explorer.previews.enabled", true);
            PreviewManager.getInstance(this.context).stop();
        }
        this.researchOwners = this.environment.getPreferences().getBoolean("explorer.researchOwners", true);
        super.setItems(entries);
    }

    /**
     * Linear scan that returns the index of the first entry whose file equals the argument, or -1
     * when none does; e.g. files [a, b, c] and b give 1.
     */
    public final int indexOfFile(File file) {
        int i = -1;
        for (ExplorerEntry entry : (ArrayList<ExplorerEntry>) this.items) {
            if (entry.getFile().equals(file)) {
                i = this.items.indexOf(entry);
                break;
            }
        }
        return i;
    }

    public final ExplorerEntry getEntry(int position) {
        return (ExplorerEntry) this.items.get(position);
    }

    @Override
    public final View getView(int i, View convertView, ViewGroup container) {
        ExplorerHost viewHost;
        // A new row inflates the layout and caches its child views in an ExplorerHost stored as
        // the tag; a recycled row just reads that holder back.
        if (convertView == null) {
            convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.adapter_explorer_line, container, false);
            viewHost = new ExplorerHost(convertView);
            viewHost.previewImage = (ImageView) convertView.findViewById(R.id.preview_Image);
            viewHost.previewProgress = (ProgressBar) convertView.findViewById(R.id.preview_ProgressBar);
            viewHost.name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHost.size = (TextView) convertView.findViewById(R.id.tv_size);
            viewHost.modified = (TextView) convertView.findViewById(R.id.tv_modified);
            viewHost.permissions = (TextView) convertView.findViewById(R.id.tv_permissions);
            viewHost.ownerIcon = (ImageView) convertView.findViewById(R.id.iv_owner);
            viewHost.owner = (TextView) convertView.findViewById(R.id.tv_owner);
            viewHost.tagCorner = (ImageView) convertView.findViewById(R.id.iv_tagcorner);
            convertView.setTag(viewHost);
        } else {
            viewHost = (ExplorerHost) convertView.getTag();
        }
        // Records which item this row now shows, since the same holder is reused across positions.
        viewHost.position = i;
        ExplorerEntry entry = (ExplorerEntry) this.items.get(i);
        viewHost.name.setText(entry.file.getName());
        if (entry.isDirectory()) {
            viewHost.size.setText("directory");
        } else if (entry.isRegularFile()) {
            // The second size is computed in long, because blocks is widened before the multiply,
            // so the product cannot overflow int range.
            viewHost.size.setText(Formatter.formatFileSize(container.getContext(), entry.size.longValue()) + " (" + Formatter.formatFileSize(container.getContext(), ((long) entry.blocks.intValue()) * entry.gid.longValue()) + ")");
        } else if (entry.isSymbolicLink()) {
            // Symbolic links show their target path in the size column instead of a size.
            viewHost.size.setText(entry.target.getAbsolutePath());
        } else {
            viewHost.size.setText("");
        }
        // The corner marker is set both ways on every bind, because a recycled row may still show
        // it from a checked entry.
        viewHost.tagCorner.setVisibility(entry.checked ? View.VISIBLE : View.GONE);
        if (entry.checked) {
            // setImageAlpha exists from API 16 and older releases use setAlpha(int); 210 of 255
            // leaves the marker slightly transparent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                viewHost.tagCorner.setImageAlpha(210);
            } else {
                viewHost.tagCorner.setAlpha(210);
            }
        }
        // Day/month/two-digit-year with 24-hour time, in the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault());
        viewHost.modified.setText(sdf.format(entry.modified));
        viewHost.permissions.setText(entry.getPermissionString());
        // Red means the entry is not readable and the device is not rooted; otherwise the text is
        // orange when the access level is NONE and light green for any other level.
        if (entry.isReadable().booleanValue() || this.environment.getRootStatus().isRooted()) {
            if (entry.info == AccessLevel.NONE) {
                viewHost.permissions.setTextColor(container.getResources().getColor(R.color.orange));
            } else {
                viewHost.permissions.setTextColor(container.getResources().getColor(R.color.light_green));
            }
        } else {
            viewHost.permissions.setTextColor(container.getResources().getColor(R.color.red));
        }
        PreviewManager previewManager = PreviewManager.getInstance(container.getContext());
        // Links are tested before directories, so a link that is also reported as a directory gets
        // the symlink icon.
        if (entry.isSymbolicLink()) {
            ExplorerAdapter.setIconDrawable(viewHost, container.getResources().getDrawable(R.drawable.ic_symlink));
        } else if (entry.isDirectory()) {
            ExplorerAdapter.setIconDrawable(viewHost, container.getResources().getDrawable(R.drawable.ic_folder_closed));
        } else if (entry.isRegularFile()) {
            if (this.previewsEnabled) {
                if (entry.isReadable()) {
                    // getPreview returns a cached bitmap or null; the ImageLoadCallback holds this
                    // holder and its image and progress views.
                    Bitmap previewImage = previewManager.getPreview(previewManager.createHashedFileRequest(entry.getFile(), new ImageLoadCallback(viewHost, viewHost.previewImage, viewHost.previewProgress)));
                    if (previewImage != null) {
                        viewHost.previewImage.setVisibility(View.VISIBLE);
                        viewHost.previewProgress.setVisibility(View.GONE);
                        viewHost.previewImage.setImageBitmap(previewImage);
                    } else {
                        // Preview not cached yet, show progress until it arrives
                        viewHost.previewImage.setVisibility(View.GONE);
                        viewHost.previewProgress.setVisibility(View.VISIBLE);
                        viewHost.previewImage.setImageDrawable(null);
                    }
                } else {
                    ExplorerAdapter.setIconDrawable(viewHost, container.getResources().getDrawable(R.drawable.ic_file));
                }
            } else {
                ExplorerAdapter.setIconDrawable(viewHost, container.getResources().getDrawable(R.drawable.ic_file));
            }
        } else {
            // Entries that are neither links, directories nor regular files show no image and no
            // progress bar.
            viewHost.previewImage.setVisibility(View.GONE);
            viewHost.previewProgress.setVisibility(View.GONE);
        }
        // The owner line is hidden first and shown again only when owner data exists below; the
        // null check allows a layout without that view.
        if (viewHost.owner != null) {
            viewHost.owner.setVisibility(View.GONE);
            viewHost.owner.setSelected(false);
        }
        if (this.researchOwners) {
            OwnerResult permissions = entry.payload;
            // The icon stays invisible but keeps its space when there is no lookup result, the
            // location is UNKNOWN, or the entry is neither a directory nor a regular file.
            if (permissions == null || permissions.location.type == LocationType.UNKNOWN || !(entry.isDirectory() || entry.isRegularFile())) {
                viewHost.ownerIcon.setVisibility(View.INVISIBLE);
            } else {
                viewHost.ownerIcon.setVisibility(View.INVISIBLE);
                // ThumbnailAnimationTask gets the entry, position, holder and icon view, and runs
                // for each bind that reaches this branch.
                new ThumbnailAnimationTask(entry, i, viewHost, viewHost.ownerIcon).execute(new Void[0]);
                if (viewHost.owner != null) {
                    // Builds a label like "<owner string>: A, B, C": the prefix goes before the
                    // first label and commas between the rest, with matches before alternates;
                    // with neither, an empty text is still shown.
                    StringBuilder labelBuilder = new StringBuilder();
                    for (Match match : (List<Match>) entry.payload.matches) {
                        if (labelBuilder.length() > 0) {
                            labelBuilder.append(", ");
                        } else {
                            labelBuilder.append(this.context.getString(R.string.owner) + ": ");
                        }
                        labelBuilder.append(match.label);
                    }
                    for (Match match : (List<Match>) entry.payload.alternates) {
                        if (labelBuilder.length() > 0) {
                            labelBuilder.append(", ");
                        } else {
                            labelBuilder.append(this.context.getString(R.string.owner) + ": ");
                        }
                        labelBuilder.append(match.label);
                    }
                    viewHost.owner.setVisibility(View.VISIBLE);
                    viewHost.owner.setSelected(true);
                    viewHost.owner.setText(labelBuilder.toString());
                }
                // Clearing first stops a recycled row from keeping another entry's report
                // listener; a new one is attached only when the context is an
                // android.support.v7.a.f.
                viewHost.ownerIcon.setOnClickListener(null);
                if (container.getContext() instanceof android.support.v7.a.f) {
                    viewHost.ownerIcon.setOnClickListener(new ReportClickListener(this, permissions, entry, (android.support.v7.a.f) container.getContext()));
                }
            }
        } else {
            viewHost.ownerIcon.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Shows a static icon in the preview slot and hides the progress bar, so a recycled row never
     * keeps spinning.
     */
    private static void setIconDrawable(ExplorerHost holder, Drawable drawable) {
        holder.previewImage.setVisibility(View.VISIBLE);
        holder.previewProgress.setVisibility(View.GONE);
        holder.previewImage.setImageDrawable(drawable);
    }

    /**
     * The bitmap itself is not used here: the refresh is handed to the UI thread via
     * runOnUiThread, and the cast means the adapter must be built with an SDMMainActivity context.
     */
    @Override
    public final void onBitmapLoaded(Bitmap result) {
        ((SDMMainActivity) this.context).runOnUiThread(new PreviewLoadedRunnable(this));
    }
}
