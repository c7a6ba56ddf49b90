/*
 * Mutable box shared between a waiting caller and a binder callback. Its own monitor is the lock
 * they synchronize, wait and notify on.
 */
package eu.lorvebex.sdm.tools;

public final class ValueHolder {
    Object value;

    public ValueHolder(Object value) {
        this.value = value;
    }
}
