/*
 * Opens a duplicate's file in another app when its preview area is tapped: it builds an
 * ACTION_VIEW intent with a file URI and a MIME type guessed from the file name, and starts it
 * from the list's context. Any exception, such as no app able to handle the intent, is printed and
 * reported with a short toast.
 */
package eu.lorvebex.sdm.duplicates;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

import java.io.File;
import java.net.URLConnection;

final class OpenFileListener implements View.OnClickListener {
    final DuplicatesAdapter adapter;
    final DuplicateFile item;
    final ViewGroup parent;

    OpenFileListener(DuplicatesAdapter adapter, DuplicateFile item, ViewGroup parent) {
        this.adapter = adapter;
        this.item = item;
        this.parent = parent;
    }

    @Override
    public final void onClick(View view) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String path = item.file.getAbsolutePath();
            // guessContentTypeFromName returns null for an unknown extension, so the intent then
            // has no type.
            intent.setDataAndType(Uri.fromFile(new File(path)), URLConnection.guessContentTypeFromName(path));
            parent.getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(parent.getContext(), parent.getContext().getString(R.string.sdmexplorer_no_app_found), Toast.LENGTH_SHORT).show();
        }
    }
}
