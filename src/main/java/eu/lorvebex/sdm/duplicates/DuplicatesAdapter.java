/*
 * Binds duplicate files to list rows, marks rows of one checksum group with a bar whose side
 * alternates between neighbouring groups, and can show a preview thumbnail per row. setItems
 * copies the full list and resets state, DuplicatesFilter narrows visibleItems, and markBarSides
 * recomputes the bar sides after either one. getView then reads the side recorded for the row
 * above. Whether previews show depends on a preference that is read only while the app is
 * unlocked.
 */
package eu.lorvebex.sdm.duplicates;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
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
import eu.lorvebex.sdm.ui.ImageLoadCallback;
import eu.lorvebex.sdm.ui.ItemAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Adapter for duplicate rows. items holds the full list from setItems and visibleItems holds the
 * rows shown after filtering. separatorShown holds, for each visible row, whether it draws the left bar.
 */
public final class DuplicatesAdapter extends ItemAdapter implements Filterable {
    ArrayList items = new ArrayList();
    final SparseBooleanArray separatorShown = new SparseBooleanArray();
    private SDMContext prefs;
    private Context context;
    private DuplicatesFilter filter;
    /**
     * Starts false, and only setItems changes it.
     */
    private boolean previewsEnabled = false;

    public DuplicatesAdapter(SDMContext prefs, Context context) {
        super();
        this.prefs = prefs;
        this.context = context;
    }

    @Override
    public final void setItems(List items) {
        // previewsEnabled changes only here, so a locked app keeps previews off unless an earlier
        // unlocked call turned them on; the preference defaults to true.
        if (prefs.checkUnlocked(false)) {
            previewsEnabled = prefs.getPreferences().getBoolean("duplicates.previews.enabled", true);
            // stop() is called on the shared preview manager before the rows are replaced.
            PreviewManager.getInstance(context).stop();
        }
        separatorShown.clear();
        this.items.clear();
        // A null list leaves the full list empty, while null is still passed on to super.setItems.
        if (items != null)
            this.items.addAll(items);
        super.setItems(items);
        // Runs after super.setItems, so the sides are computed over the visible rows that call
        // leaves.
        markBarSides();
    }

    public final int getPosition(DuplicateFile item) {
        // Gives -1 when the file is not among the visible rows, for example when the search has
        // filtered it out.
        return this.visibleItems.indexOf(item);
    }

    @Override
    public final View getView(int packPosition, View v, ViewGroup parent) {
        LineViewHolder holder;
        // Views are inflated and looked up once per new row; a recycled row gets its holder back
        // from the view tag.
        if (v == null) {
            LayoutInflater li = LayoutInflater.from(parent.getContext());
            v = li.inflate(R.layout.adapter_duplicates_line, parent, false);
            holder = new LineViewHolder(v);
            holder.barLeft = v.findViewById(R.id.bar_left);
            holder.barRight = v.findViewById(R.id.bar_right);
            holder.filenameText = (TextView) v.findViewById(R.id.tv_filename);
            holder.sizeText = (TextView) v.findViewById(R.id.tv_size);
            holder.pathText = (TextView) v.findViewById(R.id.tv_path);
            holder.modifiedText = (TextView) v.findViewById(R.id.tv_modified);

            holder.previewContainer = (LinearLayout) v.findViewById(R.id.preview);
            holder.previewImage = (ImageView) v.findViewById(R.id.preview_Image);
            holder.previewProgress = (ProgressBar) v.findViewById(R.id.preview_ProgressBar);

            holder.lockIcon = (ImageView) v.findViewById(R.id.iv_lock);
            v.setTag(holder);
        } else holder = (LineViewHolder) v.getTag();
        // Recycled holders move between positions, so the position is set again on every bind.
        holder.position = packPosition;

        final DuplicateFile line = (DuplicateFile) this.visibleItems.get(packPosition);
        // A row with the same checksum as the row above keeps that row's bar side. A new checksum
        // flips the side, so neighbouring groups alternate. markBarSides records the side of every
        // visible row whenever they change, so the row above reads right in any binding order.
        if (packPosition == 0) {
            holder.barLeft.setVisibility(View.VISIBLE);
            holder.barRight.setVisibility(View.GONE);
            separatorShown.put(0, true);
        } else {
            // Example: checksums A, A, B. Row 1 matches row 0, which drew left, so row 1 draws
            // left; row 2 differs from a left row, so it draws right.
            if (((DuplicateFile) this.visibleItems.get(packPosition - 1)).checksum.equals(line.checksum)) {
                if (separatorShown.get(packPosition - 1)) {
                    holder.barLeft.setVisibility(View.VISIBLE);
                    holder.barRight.setVisibility(View.INVISIBLE);
                    separatorShown.append(packPosition, true);
                } else {
                    // No false is written here; SparseBooleanArray.get returns false for a missing
                    // key, and markBarSides has already stored the side.
                    holder.barLeft.setVisibility(View.INVISIBLE);
                    holder.barRight.setVisibility(View.VISIBLE);
                }
            } else if (!((DuplicateFile) this.visibleItems.get(packPosition - 1)).checksum.equals(line.checksum)) {
                if (!separatorShown.get(packPosition - 1)) {
                    holder.barLeft.setVisibility(View.VISIBLE);
                    holder.barRight.setVisibility(View.INVISIBLE);
                    separatorShown.append(packPosition, true);
                } else {
                    holder.barLeft.setVisibility(View.INVISIBLE);
                    holder.barRight.setVisibility(View.VISIBLE);
                }
            }
        }
        // With previews off, the whole preview area is removed from the layout.
        if (!previewsEnabled) {
            holder.previewContainer.setVisibility(View.GONE);
        } else {
            // Preview
            holder.previewContainer.setVisibility(View.VISIBLE);
            // A new listener is made on each bind, so a tap opens the file of the row currently
            // shown.
            holder.previewContainer.setOnClickListener(new OpenFileListener(this, line, parent));
            // Image
            PreviewManager previewManager = PreviewManager.getInstance(parent.getContext());
            // The request carries the file, its checksum and an ImageLoadCallback built on this
            // holder's image and progress views; a non-null bitmap is shown at once.
            Bitmap b = previewManager.getPreview(previewManager.createFileRequest(line.getFile(), line.checksum, new ImageLoadCallback(holder, holder.previewImage, holder.previewProgress)));
            if (b != null) {
                holder.previewImage.setImageBitmap(b);
                holder.previewImage.setVisibility(View.VISIBLE);
                holder.previewProgress.setVisibility(View.GONE);
            } else {
                // With no bitmap yet, the old image is cleared so a recycled row does not show
                // another file's picture, and the progress bar shows instead.
                holder.previewImage.setImageBitmap(null);
                holder.previewProgress.setVisibility(View.VISIBLE);
                holder.previewImage.setVisibility(View.GONE);
            }
        }
        long size = line.size;
        holder.sizeText.setText(Formatter.formatFileSize(parent.getContext(), size));
        // Built on each bind: short date, medium time, default locale.
        DateFormat date = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.MEDIUM, Locale.getDefault());
        holder.modifiedText.setText(date.format(line.modified));
        holder.filenameText.setText(line.file.getName());
        holder.pathText.setText(line.file.getParent());
        // The lock icon shows when the file's selected flag is false.
        holder.lockIcon.setVisibility(line.selected ? View.GONE : View.VISIBLE);
        return v;
    }

    /**
     * Records for each visible row whether it draws the left bar: the first row does, and each new
     * checksum flips the side.
     */
    final void markBarSides() {
        boolean left = true;
        for (int i = 0; i < this.visibleItems.size(); i++) {
            // Example: checksums A, A, B, C give left, left, right, left.
            if (i > 0 && !((DuplicateFile) this.visibleItems.get(i - 1)).checksum.equals(((DuplicateFile) this.visibleItems.get(i)).checksum))
                left = !left;
            separatorShown.put(i, left);
        }
    }

    @Override
    public final Filter getFilter() {
        // Made once and reused on later calls; the byte argument is ignored by the constructor.
        if (this.filter == null)
            this.filter = new DuplicatesFilter(this, (byte) 0);
        return this.filter;
    }
}
