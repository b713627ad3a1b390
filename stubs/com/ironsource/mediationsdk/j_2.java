/*
 * Stand-in for an obfuscated internal of the ironSource / LevelPlay SDK, which is not served. A
 * merged callback class of the app names it in a library case that no app job reaches; only the
 * members named there, with nothing to do.
 */
package com.ironsource.mediationsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.v3_2;

public final class j_2 {
    public static void b(o_2 target, View view, ISBannerSize size, Context context, FrameLayout.LayoutParams params, v3_2 state) {
    }
}
