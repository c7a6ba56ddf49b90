/*
 * Callback that receives the adapter position of a row clicked in LLListView.
 */
package eu.lorvebex.sdm.ui;

public interface ItemSelectionListener {
    void onItemSelected(int position);
}
