/*
 * Starts the fragment's working animation; posted by OverviewFragment when progress is shown.
 */
package eu.lorvebex.sdm.overview;

final class ShowAnimationRunnable implements Runnable {
    final OverviewFragment fragment;

    ShowAnimationRunnable(OverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.workingAnimation.start();
    }
}
