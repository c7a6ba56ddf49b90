/*
 * Shows a rename prompt for the path stored under "path" in the arguments. Its text field starts
 * with that path's last component, or with the text saved under "input" after a state restore.
 * newInstance puts the path into a bundle and passes the target and bundle to the inherited a and
 * f. OK goes to a RenameConfirmListener carrying the full old path, cancel to a
 * RenameCancelListener, and e saves the current text so c can restore it.
 */
package eu.lorvebex.sdm.explorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import com.sdshendu.qinglsaiogi.R;

import java.io.File;

public class RenameDialog extends android.support.v4.a.w {
    EditText inputField;

    @Override
    public final Dialog c(Bundle bundle) {
        String oldName = this.r_2.getString("path");
        this.inputField = new EditText(this.D);
        // Suggestions are turned off for the name field.
        this.inputField.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        // A null bundle means first creation, so the field is prefilled with the current name,
        // e.g. "/sdcard/notes.txt" gives "notes.txt"; otherwise the user's typed text is restored.
        if (bundle == null) {
            this.inputField.setText(new File(oldName).getName());
        } else {
            this.inputField.setText(bundle.getString("input"));
        }
        return new AlertDialog.Builder(this.D).setTitle(this.D.getText(R.string.context_rename)).setView(this.inputField).setMessage(this.D.getString(R.string.progress_renaming_item, new Object[]{new File(oldName).getName()})).setNegativeButton(this.D.getText(R.string.button_cancel), new RenameCancelListener(this)).setPositiveButton(this.D.getText(R.string.button_ok), new RenameConfirmListener(this, oldName)).create();
    }

    public static RenameDialog newInstance(android.support.v4.a.x target, String oldName) {
        RenameDialog renameDialog = new RenameDialog();
        renameDialog.a(target);
        Bundle bundle = new Bundle();
        bundle.putString("path", oldName);
        renameDialog.f(bundle);
        return renameDialog;
    }

    @Override
    public final void e(Bundle outState) {
        outState.putString("input", this.inputField.getText().toString());
        super.e(outState);
    }
}
