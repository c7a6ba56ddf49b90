/*
 * Callback that receives an SDMBinder through its single onResult method.
 */
package eu.lorvebex.sdm;

public interface ResultCallback {
    void onResult(SDMBinder binder);
}
