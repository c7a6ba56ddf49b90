/*
 * Asks for the name of a new folder or file. newInstance records in a Bundle whether files are
 * allowed. c inflates the layout, hides the folder/file choice when files are not allowed, and
 * wires Create to CreateClickListener, which reads nameInput and fileRadio. e saves the typed text
 * so c can restore it when the dialog is created again with saved state.
 */
package eu.lorvebex.sdm.explorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;

import com.sdshendu.qinglsaiogi.R;

public class NewItemDialogFragment extends android.support.v4.a.w {
    /**
     * Set in c and read by CreateClickListener and e, so both of those depend on c having run
     * first.
     */
    EditText nameInput;
    RadioButton fileRadio;

    public static NewItemDialogFragment newInstance(android.support.v4.a.x fragmentManager, boolean mkfile) {
        NewItemDialogFragment dialog = new NewItemDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("allowMkFile", mkfile);
        dialog.f(args);
        dialog.a(fragmentManager);
        return dialog;
    }

    public final void show(android.support.v4.a.aa fragmentTransaction) {
        a(fragmentTransaction.b_3, NewItemDialogFragment.class.getSimpleName());
    }

    @Override
    public final Dialog c(Bundle savedInstanceState) {
        View dialogLayout = LayoutInflater.from(D).inflate(R.layout.dialog_explorer_newitem, null);
        fileRadio = (RadioButton) dialogLayout.findViewById(R.id.rb_file);
        nameInput = (EditText) dialogLayout.findViewById(R.id.et_input);
        // The keyboard offers no word suggestions.
        nameInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        AlertDialog.Builder dialog = new AlertDialog.Builder(D).setView(dialogLayout)
                .setNegativeButton(D.getText(R.string.button_cancel), new CancelClickListener(this))
                .setPositiveButton(D.getText(R.string.button_create), new CreateClickListener(this));
        // A missing flag counts as false, which hides the folder/file radio group.
        if (!r_2.getBoolean("allowMkFile", false)) {
            dialogLayout.findViewById(R.id.rg_type).setVisibility(View.GONE);
            dialog.setMessage(R.string.new_folder_msg);
        } else {
            dialog.setMessage(R.string.new_folder_msg);
        }
        // When saved state exists, the text typed earlier is put back from the key that e writes.
        if (savedInstanceState != null) {
            nameInput.setText("");
            nameInput.append(savedInstanceState.getString("newfolder_input"));
        }
        return dialog.create();
    }

    @Override
    public final void e(Bundle savedInstanceState) {
        // Stores the current text under "newfolder_input" for c to restore.
        savedInstanceState.putString("newfolder_input", nameInput.getText().toString());
        super.e(savedInstanceState);
    }
}
