/*
 * Hooks that NavigationFragment calls on content fragments when navigation leaves or enters them.
 */
package eu.lorvebex.sdm.tasks;

import android.os.Bundle;

public interface ContentFragmentCallback {
    void onLeave();
    void onNavigationArguments(Bundle args);
}
