/*
 * Opens the first entry of an UpdateItem's details as a view intent when clicked, parsing it with
 * Uri.parse; an empty details list makes the click do nothing.
 */
package eu.lorvebex.sdm.overview;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.a.f;
import android.view.View;

final class UpdateClickListener implements View.OnClickListener {
    final UpdateItem item;
    final f activity;

    UpdateClickListener(UpdateItem item, f activity) {
        this.item = item;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (!this.item.details.isEmpty()) {
            String address = (String) this.item.details.get(0);
            Intent openUrl = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
            this.activity.startActivity(openUrl);
        }
    }
}
