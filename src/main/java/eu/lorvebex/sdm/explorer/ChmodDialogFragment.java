/*
 * Builds a permission-editing dialog for one or more ExplorerEntry items and holds the chosen mode
 * as a ten-character string of the form -rwxrwxrwx. newInstance stores the entries in a Bundle,
 * and c reads them back, seeds the string and nine checkboxes, and wires each box to a listener.
 * Each listener rewrites one character through setPermissionChar and refreshes the text view. The
 * buttons hand the final string to callback, either recursively or not, and ChmodShowListener
 * disables the recursive button when applicable is false.
 */
package eu.lorvebex.sdm.explorer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sdshendu.qinglsaiogi.R;

import java.util.ArrayList;

public class ChmodDialogFragment extends android.support.v4.a.w {
    /**
     * Receives the final string from the apply buttons; it is not assigned in this class, so it
     * must be set before a button is pressed.
     */
    PermissionCallback callback;
    /**
     * Read by index: position 0 is never changed here, and positions 1 to 9 hold the user, group
     * and other read, write and execute letters or '-'.
     */
    String permissions;
    private ArrayList objects;
    /**
     * Cleared when any selected entry is not writable; it decides whether the recursive button is
     * enabled.
     */
    boolean applicable = true;

    // Replaces the character at the given index of the permission string, if the index is inside it
    static void setPermissionChar(ChmodDialogFragment fragment, int index, char c) {
        // Example: "----------" with index 4 and 'r' becomes "----r-----"; an index past the end
        // leaves the string unchanged.
        String current = fragment.permissions;
        if (index <= current.length() - 1) {
            fragment.permissions = current.substring(0, index) + c + current.substring(index + 1);
        }
    }

    /**
     * The list goes under the key "objects", which is the key c reads it back with.
     */
    public static ChmodDialogFragment newInstance(ArrayList models) {
        ChmodDialogFragment frag = new ChmodDialogFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("objects", models);
        frag.f(args);
        return frag;
    }

    @Override
    public final Dialog c(Bundle savedInstanceState) {
        final String name;
        // Reads the entries back from r_2 under the "objects" key.
        this.objects = r_2.getParcelableArrayList("objects");
        // A single entry shows its own file name and mode. Two or more entries, or an empty list,
        // show the count joined to the text of c(R.string.files) and start from all dashes, so
        // every box begins unticked.
        if (this.objects.size() == 1) {
            name = ((ExplorerEntry) this.objects.get(0)).file.getName();
            this.permissions = ((ExplorerEntry) this.objects.get(0)).getPermissionString();
        } else {
            name = this.objects.size() + " " + c(R.string.files);
            this.permissions = "----------";
        }
        // Stops at the first entry that is not writable; an empty list leaves applicable true.
        for (ExplorerEntry entry : (ArrayList<ExplorerEntry>) this.objects) {
            if (!entry.isWritable()) {
                this.applicable = false;
                break;
            }
        }
        View dialogView = LayoutInflater.from(this.D).inflate(R.layout.dialog_explorer_chmod, null);
        final TextView permissionDisplay = (TextView) dialogView.findViewById(R.id.permission_display);
        permissionDisplay.setText(this.permissions);
        CheckBox userRead = (CheckBox) dialogView.findViewById(R.id.user_read);
        CheckBox userWrite = (CheckBox) dialogView.findViewById(R.id.user_write);
        CheckBox userExecute = (CheckBox) dialogView.findViewById(R.id.user_execute);
        CheckBox groupRead = (CheckBox) dialogView.findViewById(R.id.group_read);
        CheckBox groupWrite = (CheckBox) dialogView.findViewById(R.id.group_write);
        CheckBox groupExecute = (CheckBox) dialogView.findViewById(R.id.group_execute);
        CheckBox otherRead = (CheckBox) dialogView.findViewById(R.id.other_read);
        CheckBox otherWrite = (CheckBox) dialogView.findViewById(R.id.other_write);
        CheckBox otherExecute = (CheckBox) dialogView.findViewById(R.id.other_execute);
        // A box is ticked only on the exact letter, so for "-rwsr-xr-x" the user execute box stays
        // unticked because index 3 holds 's'; the string must be at least ten characters long for
        // these reads.
        if (this.permissions != null) {
            if (this.permissions.charAt(1) == 'r') {
                userRead.setChecked(true);
            }
            if (this.permissions.charAt(2) == 'w') {
                userWrite.setChecked(true);
            }
            if (this.permissions.charAt(3) == 'x') {
                userExecute.setChecked(true);
            }
            if (this.permissions.charAt(4) == 'r') {
                groupRead.setChecked(true);
            }
            if (this.permissions.charAt(5) == 'w') {
                groupWrite.setChecked(true);
            }
            if (this.permissions.charAt(6) == 'x') {
                groupExecute.setChecked(true);
            }
            if (this.permissions.charAt(7) == 'r') {
                otherRead.setChecked(true);
            }
            if (this.permissions.charAt(8) == 'w') {
                otherWrite.setChecked(true);
            }
            if (this.permissions.charAt(9) == 'x') {
                otherExecute.setChecked(true);
            }
        }
        // Listeners are attached only after the initial ticks, so seeding the boxes does not call
        // setPermissionChar.
        userRead.setOnCheckedChangeListener(new UserReadListener(this, permissionDisplay));
        userWrite.setOnCheckedChangeListener(new UserWriteListener(this, permissionDisplay));
        userExecute.setOnCheckedChangeListener(new UserExecuteListener(this, permissionDisplay));
        groupRead.setOnCheckedChangeListener(new GroupReadListener(this, permissionDisplay));
        groupWrite.setOnCheckedChangeListener(new GroupWriteListener(this, permissionDisplay));
        groupExecute.setOnCheckedChangeListener(new GroupExecuteListener(this, permissionDisplay));
        otherRead.setOnCheckedChangeListener(new OtherReadListener(this, permissionDisplay));
        otherWrite.setOnCheckedChangeListener(new OtherWriteListener(this, permissionDisplay));
        otherExecute.setOnCheckedChangeListener(new OtherExecuteListener(this, permissionDisplay));
        // The name or count is wrapped in single quotes in the message; negative does nothing,
        // neutral calls applyRecursive and positive calls applyNonRecursive.
        final AlertDialog alertDialog = new AlertDialog.Builder(this.D).setTitle(this.D.getText(R.string.context_change_permission)).setView(dialogView).setMessage(this.D.getString(R.string.change_permission_msg, new Object[]{"'" + name + "'"})).setNegativeButton(this.D.getText(R.string.button_cancel), new CancelChmodClickListener(this)).setNeutralButton(this.D.getText(R.string.button_set_recursive), new ApplyRecursiveClickListener(this)).setPositiveButton(this.D.getText(R.string.button_set), new ApplyClickListener(this)).create();
        // Enabling the buttons waits for the show event because AlertDialog buttons are only
        // available once the dialog is shown.
        alertDialog.setOnShowListener(new ChmodShowListener(this, alertDialog));
        return alertDialog;
    }
}
