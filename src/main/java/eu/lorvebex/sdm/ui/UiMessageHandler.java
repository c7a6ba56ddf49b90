/*
 * Handler bound to the owner fragment: a message whose what is 1 makes it call bindPreferences,
 * and every other message is ignored.
 */
package eu.lorvebex.sdm.ui;

import android.os.Handler;
import android.os.Message;

final class UiMessageHandler extends Handler {
    final AbstractPreferenceFragment owner;

    UiMessageHandler(AbstractPreferenceFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                this.owner.bindPreferences();
            // Case 1 falls through to here and returns after binding.
            default:
                return;
        }
    }
}
