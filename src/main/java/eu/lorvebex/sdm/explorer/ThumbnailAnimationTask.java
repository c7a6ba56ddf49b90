/*
 * Builds, off the main thread, the icon for an explorer entry from its owner matches and then
 * shows it on the given ImageView. doInBackground picks either a single icon or a looping sequence
 * of app previews from PreviewManager. onPostExecute puts the result on the view only if the host
 * is still at the same requestId. onBitmapLoaded starts a fresh task when a requested preview
 * arrives, so the icons are rebuilt.
 */
package eu.lorvebex.sdm.explorer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.sdshendu.qinglsaiogi.R;

import eu.lorvebex.sdm.preview.BitmapListener;
import eu.lorvebex.sdm.preview.PreviewManager;
import eu.lorvebex.sdm.tools.forensics.Match;

import java.util.ArrayList;
import java.util.List;

public final class ThumbnailAnimationTask extends AsyncTask implements BitmapListener {
    /**
     * Compared with host.position when the result is ready; if they differ, the result is dropped
     * so a late task cannot overwrite a newer image.
     */
    private final int requestId;
    private final ExplorerHost host;
    private final ExplorerEntry model;
    private final ImageView imageView;

    public ThumbnailAnimationTask(ExplorerEntry entry, int requestId, ExplorerHost explorerFragment, ImageView thumb) {
        this.requestId = requestId;
        this.host = explorerFragment;
        this.model = entry;
        this.imageView = thumb;
    }

    private Context getContext() {
        return this.host.listView.getContext();
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        AnimationDrawable animationDrawable = new AnimationDrawable();
        // Frames loop and each one is shown for 1500 ms; with two installed matches and an unknown
        // owner, the cycle is three frames lasting 4.5 seconds.
        animationDrawable.setOneShot(false);
        // An entry whose matched owners are all gone gets the single corpse-finder icon.
        if (!this.model.payload.getOwnerState() && (!this.model.payload.matches.isEmpty() || this.model.payload.unknownOwner)) {
            animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.ic_nav_corpsefinder), 1500);
        } else if (this.model.payload.matches.isEmpty() && !this.model.payload.unknownOwner) {
            animationDrawable.addFrame(getContext().getResources().getDrawable(R.drawable.ic_help), 1500);
        } else {
            PreviewManager manager = PreviewManager.getInstance(getContext());
            List<Drawable> cachedMatches = new ArrayList<>();
            // Each preview request registers this task as its listener; only matches whose
            // getInstalledState is true get a frame.
            for (Match match : (List<Match>) this.model.payload.matches) {
                if (match.getInstalledState()) {
                    cachedMatches.add(new BitmapDrawable(getContext().getResources(), manager.getPreview(manager.createPackageRequest(match.packageName, this))));
                }
            }
            List<Drawable> otherMatchIcons = new ArrayList<>();
            for (Match match : (List<Match>) this.model.payload.alternates) {
                if (match.getInstalledState()) {
                    otherMatchIcons.add(new BitmapDrawable(getContext().getResources(), manager.getPreview(manager.createPackageRequest(match.packageName, this))));
                }
            }
            // The help icon for an unknown owner comes after the primary matches and before the
            // alternates.
            if (this.model.payload.unknownOwner) {
                cachedMatches.add(getContext().getResources().getDrawable(R.drawable.ic_help));
            }
            for (Drawable drawable : cachedMatches) {
                animationDrawable.addFrame(drawable, 1500);
            }
            for (Drawable drawable : otherMatchIcons) {
                animationDrawable.addFrame(drawable, 1500);
            }
        }
        return animationDrawable;
    }

    @Override
    protected final void onPostExecute(Object result) {
        AnimationDrawable animationDrawable = (AnimationDrawable) result;
        if (this.host.position == this.requestId) {
            this.imageView.setVisibility(View.VISIBLE);
            // A single frame is shown as a still image; zero frames, or two or more, go through
            // the animation drawable, which is then started.
            if (animationDrawable.getNumberOfFrames() == 1) {
                this.imageView.setImageDrawable(animationDrawable.getFrame(0));
            } else {
                this.imageView.setImageDrawable(animationDrawable);
                animationDrawable.start();
            }
        }
    }

    @Override
    public final void onBitmapLoaded(Bitmap bitmap) {
        // A new task rebuilds every frame using the same entry, requestId and view, instead of
        // changing the drawable already shown.
        new ThumbnailAnimationTask(this.model, this.requestId, this.host, this.imageView).execute(new Void[0]);
    }
}
