package eu.lorvebex.sdm.ui;

import android.view.View;

/**
 * Hides the action view and runs the callback in a new thread.
 */
final class ActionClickListener implements View.OnClickListener {

    /**
     * The {@link ActionProgressBar} instance.
     */
    final ActionProgressBar bar;
    /**
     * The {@link ActionCallback} instance.
     */
    final ActionCallback callback;

    /**
     * Creates a new {@link ActionClickListener} instance.
     *
     * @param bar      The {@link ActionProgressBar} instance this instance is an owner of.
     * @param callback The {@link ActionCallback} instance.
     */
    ActionClickListener(final ActionProgressBar bar, final ActionCallback callback) {
        super();
        this.bar = bar;
        this.callback = callback;
    }

    @Override
    public final void onClick(final View view) {
        // Hiding the button first stops further clicks on it from starting the callback again
        // while it runs.
        bar.actionButton.setVisibility(View.INVISIBLE);
        // The callback runs on a new thread, off the thread that delivered the click, so it must
        // not touch views directly.
        new Thread(new ActionRunnable(this)).start();
    }
}
