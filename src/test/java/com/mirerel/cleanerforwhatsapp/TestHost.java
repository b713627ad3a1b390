package com.mirerel.cleanerforwhatsapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import org.robolectric.Robolectric;

import java.util.function.BooleanSupplier;

/** The host's part, shared by the start command and the tests: what a device would give the app. */
public final class TestHost {

    private TestHost() {
    }

    /** Installs an app of the given package in the host's package manager. */
    public static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(info);
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager())
                .setApplicationIcon(packageName, new ColorDrawable(Color.rgb(0x25, 0xD3, 0x66)));
    }

    /** Grants the app the folder tree as the wizard's system picker would, and lets the home screen's scan index it. */
    public static void grantAndScan(Uri tree) {
        Context context = ApplicationProvider.getApplicationContext();
        context.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("wp_uri", tree.toString()).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (!idleUntil(() -> !home.loading && !home.scanRunning && home.categories.size() == 12)) throw new AssertionError("no scan");
    }

    /** Runs the main looper until the condition holds (background threads post to it) or 10 s pass. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            if (System.currentTimeMillis() > end) return false;
            SystemClock.sleep(20);
        }
    }

    /** Starts the activity that the given one started last, as the host would. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(cls, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts a person sees on the activity's window, one line each. */
    public static String screen(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), sb);
        }
    }
}
