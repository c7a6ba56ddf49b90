/*
 * Starts the fragment's working animation; posted once from onActivityCreated after the adapter is
 * attached.
 */
package eu.lorvebex.sdm.overview;

final class StartAnimationRunnable implements Runnable {
    final OverviewFragment fragment;

    StartAnimationRunnable(OverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.workingAnimation.start();
    }
}
