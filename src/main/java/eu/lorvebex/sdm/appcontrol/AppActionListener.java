/*
 * Callback interface that receives the AppEntry an action applies to.
 */
package eu.lorvebex.sdm.appcontrol;

interface AppActionListener {
    void onAction(AppEntry app);
}
