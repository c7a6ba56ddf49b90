/*
 * Invocation handler for a java.lang.reflect proxy. A call named onPreferenceTreeClick is
 * forwarded with its first two arguments cast to PreferenceScreen and Preference, and the result
 * is boxed as Boolean; any other method returns null.
 */
package eu.lorvebex.sdm.ui;

import android.preference.Preference;
import android.preference.PreferenceScreen;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

final class PreferenceClickProxy implements InvocationHandler {
    final PreferenceClickListener listener;

    PreferenceClickProxy(PreferenceClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) {
        return method.getName().equals("onPreferenceTreeClick") ? Boolean.valueOf(this.listener.onTreeClick((PreferenceScreen)args[0], (Preference)args[1])) : null;
    }
}
