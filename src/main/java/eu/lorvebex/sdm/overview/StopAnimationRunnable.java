/*
 * Stops the fragment's working animation; posted by OverviewFragment once progress is no longer
 * shown.
 */
package eu.lorvebex.sdm.overview;

final class StopAnimationRunnable implements Runnable {
    final OverviewFragment fragment;

    StopAnimationRunnable(OverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.workingAnimation.stop();
    }
}
