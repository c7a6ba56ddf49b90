/*
 * One entry in the navigation list. Its key identifies it for navigateByKey and for
 * "main.mainui.lastopen". The constructor defaults are: not selected, empty arguments, title
 * shown, enabled false and visible true.
 */
package eu.lorvebex.sdm.tasks;

import android.os.Bundle;

public class NavigationItem {
    public boolean enabled;
    public int iconRes;
    public boolean visible;
    final String key;
    String subtitle;
    boolean hideTitle;
    String title;
    /**
     * Boxed, but set to false in the constructor so that NavigationAdapter can unbox it.
     */
    Boolean selected;
    Bundle arguments;

    public NavigationItem(String key) {
        this.selected = false;
        this.arguments = new Bundle();
        this.hideTitle = false;
        this.enabled = false;
        this.visible = true;
        this.key = key;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
