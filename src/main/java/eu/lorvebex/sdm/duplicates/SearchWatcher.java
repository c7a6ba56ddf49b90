/*
 * Keeps the duplicate list filtered by the search text as it is typed. Each change ends any action
 * mode and filters again when characters were added or removed, and the field's right drawable
 * switches between a cancel icon and none.
 */
package eu.lorvebex.sdm.duplicates;

import android.text.Editable;
import android.text.TextWatcher;

import com.sdshendu.qinglsaiogi.R;

final class SearchWatcher implements TextWatcher {
    final DuplicatesFragment fragment;

    SearchWatcher(DuplicatesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {
        // The action mode ends before the visible rows change under it.
        fragment.finishActionMode();
        if (count > 0) fragment.duplicatesAdapter.getFilter().filter(s);
        else if (count == 0 && before > 0) fragment.duplicatesAdapter.getFilter().filter(s);
        // The cancel icon appears only while there is text, which is when ClearSearchTouchListener
        // can act.
        if (s.length() > 0) {
            fragment.searchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_search, 0, R.drawable.ic_action_cancel, 0);
        } else {
            fragment.searchField.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_search, 0, 0, 0);
        }
    }
}
