/*
 * Drives a PreferenceManager through members it does not expose publicly, all by reflection. call
 * looks up a declared method by name and exact parameter types on every use, makes it accessible
 * and invokes it on the given manager; each helper except createManager goes through it. Any
 * reflective failure is rethrown unchecked with the member's name in the message, so callers
 * handle no checked exceptions.
 */
package eu.lorvebex.sdm.ui;

import android.app.Activity;
import android.content.Context;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Reaches, by reflection, the PreferenceManager members that the SDK keeps for its own
 * PreferenceFragment.
 */
public final class PreferenceHelper {

    private static Object call(PreferenceManager manager, String name, Class[] types, Object... args) {
        try {
            // getDeclaredMethod sees only members declared on PreferenceManager itself, and a
            // mismatch in name or parameter types ends in the RuntimeException below.
            Method method = PreferenceManager.class.getDeclaredMethod(name, types);
            method.setAccessible(true);
            return method.invoke(manager, args);
        } catch (Exception e) {
            throw new RuntimeException("PreferenceManager." + name, e);
        }
    }

    static PreferenceManager createManager(Activity activity, int firstRequestCode) {
        try {
            // Takes the constructor with an Activity and an int first request code.
            Constructor<PreferenceManager> constructor = PreferenceManager.class.getDeclaredConstructor(Activity.class, int.class);
            constructor.setAccessible(true);
            return constructor.newInstance(activity, firstRequestCode);
        } catch (Exception e) {
            throw new RuntimeException("new PreferenceManager", e);
        }
    }

    /**
     * A null listener removes it; otherwise tree clicks reach listener through PreferenceClickProxy.
     */
    static void setTreeClickListener(PreferenceManager manager, PreferenceClickListener listener) {
        try {
            // The interface is nested in PreferenceManager, so it is loaded by its binary name
            // with a $ separator.
            Class type = Class.forName("android.preference.PreferenceManager$OnPreferenceTreeClickListener");
            // The proxy implements that interface at run time and hands each of its calls to
            // PreferenceClickProxy.
            Object proxy = listener == null ? null : Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, new PreferenceClickProxy(listener));
            call(manager, "setOnPreferenceTreeClickListener", new Class[]{type}, proxy);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    static void dispatch(PreferenceManager manager, String name) {
        call(manager, name, new Class[0]);
    }

    public static PreferenceScreen getPreferenceScreen(PreferenceManager manager) {
        return (PreferenceScreen) call(manager, "getPreferenceScreen", new Class[0]);
    }

    /**
     * True when the screen differs from the one set before.
     */
    public static boolean setPreferences(PreferenceManager manager, PreferenceScreen screen) {
        // The reflected method returns a boxed Boolean, which is unboxed here.
        return (Boolean) call(manager, "setPreferences", new Class[]{PreferenceScreen.class}, screen);
    }

    /**
     * Inflates the screen of the manager's preferences file, res/xml/&lt;shared preferences
     * name&gt;.xml, into screen (a new one when null).
     */
    public static PreferenceScreen inflateScreen(PreferenceManager manager, Activity activity, PreferenceScreen screen) {
        int id = activity.getResources().getIdentifier(manager.getSharedPreferencesName(), "xml", activity.getPackageName());
        return (PreferenceScreen) call(manager, "inflateFromResource", new Class[]{Context.class, int.class, PreferenceScreen.class}, activity, id, screen);
    }
}
