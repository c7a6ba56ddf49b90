/*
 * Receives the trimmed name and NewItemType value chosen for a new item.
 */
package eu.lorvebex.sdm.explorer;

public interface NewItemCallback {
    void onNewItem(String name, int type);
}
