/*
 * Click handler for an ActionLinkItem summary that shows a new RootNotDetectedDialogFragment
 * through the context's b_3, tagged with that fragment class's simple name.
 */
package eu.lorvebex.sdm.overview;

import android.view.View;

import eu.lorvebex.sdm.dialogs.RootNotDetectedDialogFragment;

final class OpenToolClickListener implements View.OnClickListener {
    final ActionLinkItem item;
    final android.support.v7.a.f context;

    OpenToolClickListener(ActionLinkItem item, android.support.v7.a.f context) {
        this.item = item;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        RootNotDetectedDialogFragment.createInstance().show(context.b_3, RootNotDetectedDialogFragment.class.getSimpleName());
    }
}
