package android.support.v4.d;

import android.util.LruCache;

/** Stand-in for the support library's LruCache (short name f), on android.util.LruCache. */
public class f<K, V> extends LruCache<K, V> {
    public f(int maxSize) {
        super(maxSize);
    }

    /** put */
    public final V a(K key, V value) {
        return put(key, value);
    }

    /** get */
    public final V a(K key) {
        return get(key);
    }
}
