/*
 * Activity that hosts the excludes screen by returning the class name of ExcludesFragment as its
 * content tag.
 */
package eu.lorvebex.sdm.excludes;

import eu.lorvebex.sdm.SimpleContentActivity;

public class ExcludesManagerActivity extends SimpleContentActivity {

    @Override
    public final String getContentTag() {
        return ExcludesFragment.class.getName();
    }

}
