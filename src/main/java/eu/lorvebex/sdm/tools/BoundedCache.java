/*
 * Keeps at most three key-value pairs and evicts the least recently put key when a new key arrives
 * while full. order holds keys oldest first, and values maps each key to its value. Every method
 * is synchronized on the cache, so the two collections change together.
 */
package eu.lorvebex.sdm.tools;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class BoundedCache {
    private final int capacity = 3;
    public final Map values = new ConcurrentHashMap();
    public final List order = Collections.synchronizedList(new LinkedList());

    public final synchronized void put(Object key, Object value) {
        // Re-putting an existing key moves it to the end of order, making it the last to be
        // evicted. For example, with A,B,C, put(A) gives B,C,A, and a later put(D) evicts B.
        if (!this.order.contains(key)) {
            // Evict the oldest entry once full
            if (this.order.size() == this.capacity) {
                Object oldest = this.order.remove(0);
                this.values.remove(oldest);
            }
            this.order.add(key);
            this.values.put(key, value);
        } else {
            this.order.remove(key);
            this.order.add(key);
            this.values.put(key, value);
        }
    }

    public final synchronized void clear() {
        this.order.clear();
        this.values.clear();
    }

    public final synchronized boolean isEmpty() {
        return this.order.isEmpty();
    }

    public final synchronized Object peekNewest() {
        // The last key in order is the newest. Returns null when the cache is empty.
        return this.order.isEmpty() ? null : this.values.get(this.order.get(-1 + this.order.size()));
    }

    public final synchronized Object remove(Object key) {
        this.order.remove(key);
        return this.values.remove(key);
    }
}
