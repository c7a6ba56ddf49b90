/*
 * Ties the content-match field to the contains box: checking shows the field and a long warning
 * toast, and unchecking removes the field from the layout with GONE.
 */
package eu.lorvebex.sdm.searcher;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.sdshendu.qinglsaiogi.R;

final class ContainsCheckListener implements CompoundButton.OnCheckedChangeListener {
    final SearcherFragment owner;

    ContainsCheckListener(SearcherFragment caller) {
        this.owner = caller;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            owner.containsInput.setVisibility(View.VISIBLE);
            // The warning appears on every check, not only the first.
            Toast.makeText(owner.mainActivity, owner.b(R.string.sdmsearcher_warning_long), Toast.LENGTH_LONG).show();
        } else {
            owner.containsInput.setVisibility(View.GONE);
        }
    }
}
