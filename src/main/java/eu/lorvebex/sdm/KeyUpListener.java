package eu.lorvebex.sdm;

import android.view.KeyEvent;
import android.view.View;

final class KeyUpListener implements View.OnKeyListener {
    final SDMMainActivity activity;

    KeyUpListener(SDMMainActivity sdmMainActivity) {
        this.activity = sdmMainActivity;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Other actions return false, so the view handles them as usual.
        if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
            return this.activity.onKeyUp(keyCode, keyEvent);
        }
        return false;
    }
}
