/*
 * Before calling the owner, every framework callback runs sync(), which copies the activity, the
 * manager, the hidden, detached and retained flags, and the target onto that owner.
 */
package android.support.v4.a;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the support library's Fragment (short name x). The framework sees its twin {@link H}, an
 * android.app.DialogFragment that runs the real lifecycle and calls the short forms here; each short form's base calls
 * the framework's super. A plain object rather than a framework subclass, so that names such as onStart() stay free.
 */
public class x {
    private static final String CLS = "android.support.v4.a.x.class", ARGS = "android.support.v4.a.x.args";
    H host = new H();
    public aa D;
    public ag C;
    public View S;
    public boolean x_2;
    public boolean J;
    public boolean K;
    public boolean L;
    public Bundle r;
    public Bundle r_2;
    public x s;

    public x() {
        host.o = this;
        Bundle b = new Bundle();
        b.putString(CLS, getClass().getName());
        host.setArguments(b);
    }

    /** instantiate */
    public static x a(Context context, String name, Bundle args) {
        try {
            x f = (x) Class.forName(name, true, context.getClassLoader()).newInstance();
            if (args != null) {
                args.setClassLoader(f.getClass().getClassLoader());
                f.f(args);
            }
            return f;
        } catch (Exception e) {
            // Any failure becomes a plain RuntimeException here, while the support library throws
            // its Fragment.InstantiationException.
            throw new RuntimeException("Unable to instantiate fragment " + name, e);
        }
    }

    static x of(android.app.Fragment f) {
        return f instanceof H ? ((H) f).owner() : null;
    }

    /** setArguments */
    public void f(Bundle args) {
        // There is no check here that the fragment is already active, while the support library's
        // setArguments throws IllegalStateException in that case.
        host.getArguments().putBundle(ARGS, args);
        r = r_2 = args;
    }

    /** setTargetFragment */
    public void a(x target) {
        // The request code is always 0 here, while the support library's setTargetFragment takes
        // one from the caller.
        host.setTargetFragment(target == null ? null : target.host, 0);
        s = target;
    }

    /** setHasOptionsMenu(true) */
    public void i() {
        host.setHasOptionsMenu(true);
    }

    /** setRetainInstance(true) */
    public void h() {
        host.setRetainInstance(true);
        L = true;
    }

    public final Resources a_() {
        return host.getResources();
    }

    public final CharSequence b(int id) {
        return host.getText(id);
    }

    public final CharSequence getText(int id) {
        return b(id);
    }

    public final String c(int id) {
        return host.getString(id);
    }

    public final String a(int id, Object... args) {
        return host.getString(id, args);
    }

    public final String getString(int id) {
        return c(id);
    }

    public final String getString(int id, Object... args) {
        return a(id, args);
    }

    /** isAdded */
    public final boolean b_() {
        return host.isAdded();
    }

    /** startActivity */
    public void a(Intent intent) {
        host.startActivity(intent);
    }

    public void startActivity(Intent intent) {
        a(intent);
    }

    /** onAttach */
    public void a(Activity activity) {
        host.sAttach(activity);
    }

    public void onCreate(Bundle state) {
        a(state);
    }

    /** onCreate */
    public void a(Bundle state) {
        host.sCreate(state);
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void onViewCreated(View view, Bundle state) {
        a(view, state);
    }

    public void a(View view, Bundle state) {
    }

    public void onActivityCreated(Bundle state) {
        d(state);
    }

    public void d(Bundle state) {
        host.sActivityCreated(state);
    }

    /** onStart */
    public void f_() {
        host.sStart();
    }

    public void onResume() {
        k();
    }

    public void k() {
        host.sResume();
    }

    public void onPause() {
        l();
    }

    public void l() {
        host.sPause();
    }

    /** onStop */
    public void d() {
        host.sStop();
    }

    /** onDestroyView */
    public void e() {
        host.sDestroyView();
    }

    /** onDestroy */
    public void m() {
        host.sDestroy();
    }

    public void onSaveInstanceState(Bundle out) {
        e(out);
    }

    public void e(Bundle out) {
        host.sSave(out);
    }

    /** onHiddenChanged */
    public void a(boolean hidden) {
    }

    /** onCreateOptionsMenu */
    public void a(Menu menu, MenuInflater inflater) {
    }

    public void onPrepareOptionsMenu(Menu menu) {
        a(menu);
    }

    public void a(Menu menu) {
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        return a(item);
    }

    public boolean a(MenuItem item) {
        return false;
    }

    /** The framework's twin; restores its owner by class name after the framework recreates it. */
    public static class H extends android.app.DialogFragment {
        x o;

        x owner() {
            if (o == null) {
                Bundle b = getArguments();
                try {
                    o = (x) Class.forName(b.getString(CLS), true, x.class.getClassLoader()).newInstance();
                } catch (Exception e) {
                    throw new RuntimeException("Unable to restore fragment " + b.getString(CLS), e);
                }
                o.host = this;
                o.r = o.r_2 = b.getBundle(ARGS);
            }
            return o;
        }

        private x sync() {
            x f = owner();
            f.D = (aa) getActivity();
            android.app.FragmentManager fm = getFragmentManager();
            if (fm == null) f.C = null;
            else if (f.C == null || f.C.m != fm) f.C = f.D != null && f.D.b_3.m == fm ? (ag) f.D.b_3 : new ag(fm);
            f.J = isHidden();
            f.K = isDetached();
            f.L = getRetainInstance();
            f.s = of(getTargetFragment());
            return f;
        }

        @Override public void onAttach(Activity activity) {
            sync().a(activity);
        }

        void sAttach(Activity activity) {
            super.onAttach(activity);
        }

        @Override public void onCreate(Bundle state) {
            sync().onCreate(state);
        }

        void sCreate(Bundle state) {
            super.onCreate(state);
            if (!(o instanceof w)) setShowsDialog(false);
        }

        @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            // The saved state is dropped before a(inflater, container), while the support
            // library's onCreateView receives it.
            return sync().S = o.a(inflater, container);
        }

        @Override public void onViewCreated(View view, Bundle state) {
            super.onViewCreated(view, state);
            sync().onViewCreated(view, state);
        }

        @Override public void onActivityCreated(Bundle state) {
            sync().onActivityCreated(state);
        }

        void sActivityCreated(Bundle state) {
            super.onActivityCreated(state);
        }

        @Override public void onStart() {
            sync().f_();
        }

        void sStart() {
            super.onStart();
        }

        @Override public void onResume() {
            sync().x_2 = true;
            o.onResume();
        }

        void sResume() {
            super.onResume();
        }

        @Override public void onPause() {
            sync().onPause();
            o.x_2 = false;
        }

        void sPause() {
            super.onPause();
        }

        @Override public void onStop() {
            sync().d();
        }

        void sStop() {
            super.onStop();
        }

        @Override public void onDestroyView() {
            sync().e();
            o.S = null;
            if (o instanceof w) ((w) o).f = getDialog();
        }

        void sDestroyView() {
            super.onDestroyView();
        }

        @Override public void onDestroy() {
            sync().m();
        }

        void sDestroy() {
            super.onDestroy();
        }

        @Override public void onSaveInstanceState(Bundle out) {
            sync().onSaveInstanceState(out);
        }

        void sSave(Bundle out) {
            super.onSaveInstanceState(out);
        }

        @Override public void onHiddenChanged(boolean hidden) {
            sync().a(hidden);
        }

        @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            sync().a(menu, inflater);
        }

        @Override public void onPrepareOptionsMenu(Menu menu) {
            sync().onPrepareOptionsMenu(menu);
        }

        @Override public boolean onOptionsItemSelected(MenuItem item) {
            return sync().onOptionsItemSelected(item);
        }

        @Override public Dialog onCreateDialog(Bundle state) {
            w d = (w) sync();
            return d.f = d.onCreateDialog(state);
        }

        Dialog sCreateDialog(Bundle state) {
            return super.onCreateDialog(state);
        }

        @Override public void onCancel(DialogInterface dialog) {
            super.onCancel(dialog);
            ((w) sync()).onCancel(dialog);
        }
    }
}
