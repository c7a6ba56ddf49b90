package eu.lorvebex.sdm.ui;

import android.view.View;

/**
 * Forwards clicks on the go button to its owner.
 */
final class GoClickListener implements View.OnClickListener {

    /**
     * The owner of this instance.
     */
    final AbstractListFragment owner;

    /**
     * Creates a new {@link GoClickListener} instance.
     *
     * @param owner The owner of this instance.
     */
    GoClickListener(final AbstractListFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        // The default onGoClicked does nothing; subclasses override it to react to the go button.
        owner.onGoClicked();
    }
}
