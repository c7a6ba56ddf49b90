/*
 * Declares something that can be told to stop through cancel(); AbstractWorker implements it.
 */
package eu.lorvebex.sdm;

public interface Cancelable {
    void cancel();
}
