/*
 * Dialog that lists storage volumes in a ListView backed by PartitionAdapter. The volumes travel
 * as a parcelable list in the fragment arguments and are read back when the dialog is built.
 */
package eu.lorvebex.sdm.overview;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import eu.lorvebex.sdm.dialogs.DismissSafeDialogFragment;

public class PartitionsDialog extends DismissSafeDialogFragment {

    /**
     * The list is stored under the "partitions" key, which onCreateDialog reads back with the same
     * key.
     */
    public static PartitionsDialog newInstance(ArrayList partitions) {
        PartitionsDialog instance = new PartitionsDialog();

        Bundle args = new Bundle();
        args.putParcelableArrayList("partitions", partitions);
        instance.f(args);

        return instance;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        ListView listView = new ListView(D);
        PartitionAdapter adapter = new PartitionAdapter();
        ArrayList partitions = r.getParcelableArrayList("partitions");
        // A missing list leaves the adapter empty instead of throwing.
        adapter.partitions.clear();
        if (partitions != null) adapter.partitions.addAll(partitions);

        listView.setAdapter(adapter);
        listView.setCacheColorHint(0);

        final AlertDialog.Builder builder;
        Dialog dialog;

        builder = new AlertDialog.Builder(D);
        builder.setCancelable(true).setView(listView);

        dialog = builder.create();

        return dialog;
    }

}
