/*
 * Click listener that starts the system document-tree picker for a result with request code 100,
 * so the result handling in PersistetUriPermissionActivity must check for that same code.
 */
package eu.lorvebex.sdm.preferences;

import android.content.Intent;
import android.view.View;

final class OpenDocumentTreeClick implements View.OnClickListener {
    final PersistetUriPermissionActivity activity;

    OpenDocumentTreeClick(PersistetUriPermissionActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
        this.activity.startActivityForResult(intent, 100);
    }
}
