/*
 * Dialog result listener whose onResult does nothing.
 */
package eu.lorvebex.sdm.listactions;

import eu.lorvebex.sdm.dialogs.DialogResultListener;

final class NoOpCallback implements DialogResultListener {
    final OneClickFragment fragment;

    NoOpCallback(OneClickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onResult() {
    }
}
