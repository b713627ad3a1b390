/*
 * Supplies the device side for the tests and the start command. It resets process-wide singletons
 * between tests, installs fake packages, grants a folder and waits for the home screen's scan, and
 * hands the app a lifetime purchase. It also pumps the main looper until a condition holds,
 * follows started activities and dumps visible text. Robolectric calls onSetupApplicationState
 * before each test's application exists, so androidx.startup state from an earlier test is cleared
 * before startProcess sets it up again. Most helpers poll through idleUntil, because background
 * threads post their results to the main looper, which runs only when the test idles it.
 */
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

import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.preference.PreferenceManager;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;
import androidx.test.core.app.ApplicationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.android.billingclient.api.Purchase;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * The host's part, shared by the start command and the tests: what a device would give the app. It
 * is also a Robolectric plugin (META-INF/services), so that each test's app starts in a new process.
 */
public final class TestHost implements TestEnvironmentLifecyclePlugin {

    /**
     * All tests share one JVM: before each app is created, the process-wide parts that the
     * androidx.startup provider sets up (process lifecycle, initializers, WorkManager) start anew.
     */
    @Override
    public void onSetupApplicationState() {
        // Keeps the process-wide owner but gives it a new registry and zeroed counters, with pause
        // and stop marked as sent, so lifecycle state from an earlier test does not carry over.
        // The field names must match the androidx classes on the classpath, or setField fails.
        ProcessLifecycleOwner owner = (ProcessLifecycleOwner) ProcessLifecycleOwner.get();
        ReflectionHelpers.setField(owner, "registry", new LifecycleRegistry(owner));
        ReflectionHelpers.setField(owner, "startedCounter", 0);
        ReflectionHelpers.setField(owner, "resumedCounter", 0);
        ReflectionHelpers.setField(owner, "pauseSent", true);
        ReflectionHelpers.setField(owner, "stopSent", true);
        // Clearing these static instances lets the next InitializationProvider and WorkManager
        // set-up run again instead of returning the previous test's objects.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
    }

    /** Installs an app of the given package in the host's package manager. */
    public static void installApp(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        // Registers the package and its icon with the shadow package manager, so the app's package
        // queries find it with the label as its visible name.
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager()).installPackage(info);
        shadowOf(ApplicationProvider.getApplicationContext().getPackageManager())
                .setApplicationIcon(packageName, new ColorDrawable(Color.rgb(0x25, 0xD3, 0x66)));
    }

    /** Grants the app the folder tree as the wizard's system picker would, and lets the home screen's scan index it. */
    public static void grantAndScan(Uri tree) {
        Context context = ApplicationProvider.getApplicationContext();
        // The permission and the stored URI are in place, with commit() writing synchronously,
        // before MainActivity is built to scan them.
        context.getContentResolver().takePersistableUriPermission(tree, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("wp_uri", tree.toString()).commit();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits for loading and scanning to stop and for twelve categories to be present; throws
        // an AssertionError saying "no scan" once the 10 s limit passes.
        if (!idleUntil(() -> !home.loading && !home.scanRunning && home.categories.size() == 12)) throw new AssertionError("no scan");
    }

    /** Creates the manifest's androidx.startup provider, as a device's process does. */
    public static void startProcess() {
        Robolectric.setupContentProvider(InitializationProvider.class);
    }

    /** The store owns the lifetime product; the splash screen's lifetime check records it, then it closes. */
    public static void buyLifetime() throws Exception {
        // The purchase is set before the splash is built, so the check run during setup sees it.
        // The splash is then paused, stopped and destroyed so it leaves no activity running.
        e.d.setTestPurchase("inapp", new Purchase(new JSONObject().put("orderId", "GPA.1")
                .put("productId", "lifetime").put("purchaseState", 0).put("purchaseToken", "life-1")
                .put("acknowledged", true).toString(), "sig"));
        Robolectric.buildActivity(SplashscreenActivity.class).setup().pause().stop().destroy();
    }

    /** Runs the main looper until the condition holds (background threads post to it) or 10 s pass. */
    public static boolean idleUntil(BooleanSupplier condition) {
        // The deadline uses wall-clock time. Each pass drains the main looper's pending tasks,
        // checks the condition, then sleeps 20 ms so worker threads can post more. Example: a
        // condition met on the third pass returns true after about 40 ms of sleeping; one never
        // met returns false after about 10 s.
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
        // Consumes the next started intent from the shadow's queue; returns null when the activity
        // started nothing.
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
        // Measures and lays out the window at 1080 by 1920, so views created during layout, such
        // as list rows, exist before the walk.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        StringBuilder sb = new StringBuilder();
        collect(root, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // A view that is not VISIBLE is skipped together with all its children, and empty texts
        // are left out. The walk is depth-first, so a parent's text comes before its children's.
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
