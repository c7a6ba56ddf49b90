/*
 * Builds a dialog titled with a file's name that offers three full-width buttons stacked
 * vertically: open, open as text and copy path. newInstance stores the path in a Bundle under
 * "path". c reads the path back from r_2 and gives it to each button's listener, and each listener
 * forwards it to ItemActionCallback.
 */
package eu.lorvebex.sdm.explorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sdshendu.qinglsaiogi.R;

import java.io.File;

public class ItemActionsDialogFragment extends android.support.v4.a.w {
    public static ItemActionsDialogFragment newInstance(android.support.v4.a.x fragmentManager, String path) {
        ItemActionsDialogFragment dialogFragment = new ItemActionsDialogFragment();
        dialogFragment.a(fragmentManager);
        Bundle args = new Bundle();
        args.putString("path", path);
        dialogFragment.f(args);
        return dialogFragment;
    }

    @Override
    public final Dialog c(Bundle savedInstanceState) {
        // "extension" is also read from r_2 and goes only to OpenClickListener.
        String extension = r_2.getString("extension");
        String path = r_2.getString("path");
        LinearLayout mainLayout = new LinearLayout(D);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        Button openButton = new Button(D);
        // -1 and -2 are LayoutParams.MATCH_PARENT and WRAP_CONTENT, giving full width and natural
        // height.
        openButton.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        openButton.setText(R.string.context_open);
        openButton.setOnClickListener(new OpenClickListener(this, path, extension));
        mainLayout.addView(openButton);
        Button openAsTextButton = new Button(D);
        openAsTextButton.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        openAsTextButton.setText(R.string.force_open_as_text);
        openAsTextButton.setOnClickListener(new ForceTextClickListener(this, path));
        mainLayout.addView(openAsTextButton);
        Button copyButton = new Button(D);
        copyButton.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        copyButton.setText(R.string.copy_path);
        copyButton.setOnClickListener(new CopyPathClickListener(this, path));
        mainLayout.addView(copyButton);
        // The title is the last segment of the path, so "/sdcard/a.txt" is shown as "a.txt".
        return new AlertDialog.Builder(D).setTitle(new File(path).getName()).setView(mainLayout).create();
    }
}
