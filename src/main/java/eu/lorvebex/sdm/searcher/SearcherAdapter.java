/*
 * Binds search hits, each a FileEntry, into list rows that show name, size, parent path,
 * modification time and either a preview or a type icon. setItems decides per new list whether
 * previews are on. getView reuses row views through a SearcherViewHolder stored as the view tag.
 * Previews come from PreviewManager; when no bitmap is returned yet, a spinner shows and the
 * request carries an ImageLoadCallback holding the row's holder.
 */
package eu.lorvebex.sdm.searcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.SDMContext;
import eu.lorvebex.sdm.preview.PreviewManager;
import eu.lorvebex.sdm.tools.delete.FileEntry;
import eu.lorvebex.sdm.ui.ImageLoadCallback;
import eu.lorvebex.sdm.ui.ItemAdapter;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public final class SearcherAdapter extends ItemAdapter {
	/**
	 * Starts false and is only reassigned when checkUnlocked(false) passes, so a build that was
	 * never unlocked shows no previews.
	 */
	private boolean previewsEnabled = false;
	private SDMContext activity;
	private Context context;

	public SearcherAdapter(SDMContext settings, Context context) {
		this.activity = settings;
		this.context = context;
	}

	@Override
	public final void setItems(List items) {
		// The preference defaults to true, and pending preview loads are stopped before the new
		// list replaces the old one.
		if (activity.checkUnlocked(false)) {
			previewsEnabled = activity.getPreferences().getBoolean("searcher.previews.enabled", true);
			PreviewManager.getInstance(context).stop();
		}
		super.setItems(items);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid unneccessary
		// calls to findViewById() on each row.
		SearcherViewHolder holder;

		// When view is not null, we can reuse it directly, there is no need to reinflate
		// it. We only inflate a new View when the view supplied by ListView is null.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_searcher_line, parent, false);
			// Creates a ViewHolder and store references to the child views
			holder = new SearcherViewHolder(view);
			holder.nameView = (TextView) view.findViewById(R.id.tv_name);
			holder.sizeView = (TextView) view.findViewById(R.id.tv_size);
			holder.pathView = (TextView) view.findViewById(R.id.tv_path);
			holder.modifiedView = (TextView) view.findViewById(R.id.tv_modified);
			holder.previewLayout = (LinearLayout) view.findViewById(R.id.preview);
			holder.previewImage = (ImageView) view.findViewById(R.id.preview_Image);
			holder.previewProgress = (ProgressBar) view.findViewById(R.id.preview_ProgressBar);

			view.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextViews
			holder = (SearcherViewHolder) view.getTag();
		}

		// The holder is handed to ImageLoadCallback below, so it carries the position of the row
		// it is currently bound to.
		holder.position = position;
		final FileEntry entry = (FileEntry) this.items.get(position);

		if (this.previewsEnabled && PreviewManager.isSupportedFile(entry.getFile())) {
			holder.previewLayout.setVisibility(View.VISIBLE);
			final PreviewManager pm = PreviewManager.getInstance(parent.getContext());
			ImageLoadCallback imageCallback = new ImageLoadCallback(holder, holder.previewImage, holder.previewProgress);

			// A non-null bitmap is shown at once; null shows the progress bar in its place, with
			// imageCallback attached to the request.
			Bitmap previewImage = pm.getPreview(pm.createHashedFileRequest(entry.getFile(), imageCallback));
			if (previewImage != null) {
				holder.previewImage.setImageBitmap(previewImage);
				holder.previewImage.setVisibility(View.VISIBLE);
				holder.previewProgress.setVisibility(View.GONE);
			} else {
				holder.previewImage.setImageBitmap(null);
				holder.previewProgress.setVisibility(View.VISIBLE);
				holder.previewImage.setVisibility(View.GONE);
			}
		} else {
			// Every visibility is set on both branches because a recycled row may still hold the
			// previous row's state.
			holder.previewProgress.setVisibility(View.GONE);
			holder.previewImage.setVisibility(View.VISIBLE);
			if (entry.isDirectory()) {
				holder.previewImage.setImageResource(R.drawable.ic_folder_closed);
			} else if (entry.isRegularFile()) {
				holder.previewImage.setImageResource(R.drawable.ic_file);
			} else {
				// Entries that are neither a directory nor a regular file get no icon; INVISIBLE
				// keeps the icon's space.
				holder.previewImage.setVisibility(View.INVISIBLE);
			}
		}
		holder.nameView.setText(entry.file.getName());
		holder.sizeView.setText(Formatter.formatFileSize(parent.getContext(), entry.size));
		// For /sdcard/Download/a.txt this shows /sdcard/Download/ with the trailing slash added.
		holder.pathView.setText(entry.file.getParent() + "/");

		// Day/month/two-digit-year, then 24-hour time, in the default locale; a new formatter is
		// built for each row.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yy HH:mm:ss", Locale.getDefault());
		holder.modifiedView.setText(df.format(entry.modified));

		return view;
	}
}
