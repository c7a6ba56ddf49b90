/*
 * Supplies FilterListFragment's fully qualified class name as the content tag its
 * SimpleContentActivity base asks for.
 */
package eu.lorvebex.sdm.systemcleaner;

import eu.lorvebex.sdm.SimpleContentActivity;

/**
 * Hosts the filter manager (FilterListFragment).
 */
public class FilterManagerActivity extends SimpleContentActivity {

    @Override
    public final String getContentTag() {
        return FilterListFragment.class.getName();
    }
}
