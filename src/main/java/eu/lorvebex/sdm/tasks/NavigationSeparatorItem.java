/*
 * A navigation item with a null key that can be constructed only within this package.
 */
package eu.lorvebex.sdm.tasks;

public final class NavigationSeparatorItem extends NavigationItem {
    protected NavigationSeparatorItem() {
        super(null);
    }
}
