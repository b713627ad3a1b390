/*
 * Instances carry only a kind and forward each interface call to a static helper, passing the
 * call's own arguments, since no target is stored. Several methods switch on kind, so one object
 * can act as window-insets listener, Bundle-to-object factory or constructor lookup, depending on
 * the kind it was built with. The static methods at the end do not use kind. They read or write
 * Configuration.colorMode and the display-cutout layout mode, and they cast an object to
 * OnBackInvokedDispatcher.
 */
package app.callbacks;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.window.OnBackInvokedDispatcher;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import yads.ap0;
import yads.cd2;
import yads.cq;
import yads.dq;
import yads.fe1;
import yads.fv;
import yads.ge1;
import yads.kd;
import yads.ny;
import yads.py;
import yads.rk1;
import yads.rw;
import yads.s73;
import yads.t13;
import yads.t53;
import yads.tc0;
import yads.u53;
import yads.uz;
import yads.v01;
import yads.vc0;
import yads.vo0;
import yads.vq0;
import yads.vu2;
import yads.w10;
import yads.x01;
import yads.xa2;
import yads.xq2;
import yads.xw0;
import yads.yq2;
import yads.yt0;
import yads.z43;
import yads.z63;
import yads.za0;
import yads.zi1;
import yads.zm0;
import yads.zv0;
import yads.zy0;

public final class CompatBridge implements cq, xw0, ap0, tc0, py, uz, fe1, v01, ny, ge1, zi1, OnApplyWindowInsetsListener {
    // Selects which callback this instance forwards to.
    public final int kind;

    public CompatBridge(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 7 returns the constructor from vc0.b(), and any other kind returns the one from
     * vc0.c(). The reflection exceptions are declared so that lookup failures reach the caller.
     */
    public Constructor a_6() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        switch (this.kind) {
            case 7:
                return vc0.b();
            default:
                return vc0.c();
        }
    }

    public Object apply(Object obj) {
        return new za0((fv) obj);
    }

    public void b(Object obj) {
        yq2.a((xq2) obj);
    }

    public void e() {
        vq0.a();
    }

    /**
     * Kind 12 reports the first rendered frame straight to the cd2 listener, and all other kinds
     * hand the listener to zm0.
     */
    public void invoke(Object obj) {
        switch (this.kind) {
            case 12:
                ((cd2) obj).onRenderedFirstFrame();
                return;
            default:
                zm0.a((cd2) obj);
                return;
        }
    }

    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        // Kinds 21 and 22 pick the c and a variants. Any other kind uses the b variant, including
        // kinds that serve other methods.
        switch (this.kind) {
            case 21:
                return zv0.c(view, windowInsetsCompat);
            case 22:
                return zv0.a(view, windowInsetsCompat);
            default:
                return zv0.b(view, windowInsetsCompat);
        }
    }

    public void onInitializationCompleted() {
        vu2.a();
    }

    public dq a(Bundle bundle) {
        // This rebuilds an object from a Bundle, and kind picks which factory reads it. For
        // example, kind 5 uses t53, while kind 3 is unlisted and falls to zy0.
        switch (this.kind) {
            case 0:
                return rk1.a(bundle);
            case 2:
                return rw.a(bundle);
            case 4:
                return t13.b(bundle);
            case 5:
                return t53.a(bundle);
            case 6:
                return u53.a(bundle);
            case 11:
                return w10.a(bundle);
            case 14:
                return xa2.b(bundle);
            case 16:
                return z43.a(bundle);
            case 17:
                return z63.a(bundle);
            default:
                return zy0.b(bundle);
        }
    }

    public void a(Object obj, yt0 yt0) {
        za0.a((kd) obj, yt0);
    }

    public boolean a(int i, int i2, int i3, int i4, int i5) {
        return x01.b(i, i2, i3, i4, i5);
    }

    public vo0[] a() {
        return s73.a();
    }

    /**
     * The colorMode field exists only from API 26, so callers must check the SDK level first.
     */
    public static int getColorMode(Configuration configuration) {
        return configuration.colorMode;
    }

    public static void setColorMode(Configuration configuration, int colorMode) {
        configuration.colorMode = colorMode;
    }

    /**
     * The layoutInDisplayCutoutMode field exists only from API 28.
     */
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams layoutParams, int layoutInDisplayCutoutMode) {
        layoutParams.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }

    /**
     * This cast is unchecked, so any other type throws ClassCastException. The interface itself
     * exists only from API 33.
     */
    public static OnBackInvokedDispatcher asBackDispatcher(Object obj) {
        return (OnBackInvokedDispatcher) obj;
    }
}
