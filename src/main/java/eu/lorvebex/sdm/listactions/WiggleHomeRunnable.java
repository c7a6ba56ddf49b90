/*
 * Plays the circle_wiggle animation on the activity's home view. It does so only while the
 * fragment still has an activity and its wiggling flag is set, both checked when the runnable
 * runs.
 */
package eu.lorvebex.sdm.listactions;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.sdshendu.qinglsaiogi.R;

final class WiggleHomeRunnable implements Runnable {
    final OneClickFragment fragment;

    WiggleHomeRunnable(OneClickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (this.fragment.activity != null && this.fragment.wiggling) {
            Animation animationWiggle = AnimationUtils.loadAnimation(this.fragment.activity, R.anim.circle_wiggle);
            View v = this.fragment.activity.findViewById(android.R.id.home);
            // findViewById returns null when the activity has no view with the home id, and then
            // nothing is animated.
            if (v != null) {
                v.startAnimation(animationWiggle);
            }
        }
    }
}
