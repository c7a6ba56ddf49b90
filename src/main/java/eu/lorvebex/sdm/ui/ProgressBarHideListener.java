/*
 * Animation listener that acts only when an animation ends, and then makes the owner fragment's
 * progress bar invisible.
 */
package eu.lorvebex.sdm.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the owner's progress bar once its slide-up animation has ended.
 */
final class ProgressBarHideListener implements Animation.AnimationListener {
    final AbstractWorkerFragment owner;

    ProgressBarHideListener(AbstractWorkerFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // INVISIBLE, unlike GONE, keeps the bar's space in the layout.
        owner.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
