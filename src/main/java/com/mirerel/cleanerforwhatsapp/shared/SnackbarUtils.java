package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import app.callbacks.StartupTask;
import app.callbacks.WindowInsetsListener;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.ironsource.ii;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import v3.m_2;

public abstract class SnackbarUtils {

    public static void requestReview(Activity activity, StartupTask nextAction, String triggerName) {
        ii onCompleteTask = new ii(
                nextAction,
                activity,
                triggerName,
                17
        );

        Context applicationContext = activity.getApplicationContext();
        // Falls back to the activity when the application context is null.
        Context context = applicationContext == null ? activity : applicationContext;

        Object[] logArgs = new Object[1];
        p7.r_2 reviewManager = new p7.r_2(new f4.f(context));
        f4.f reviewService = (f4.f) reviewManager.c;
        logArgs[0] = reviewService.b;
        b4.m_2 logger = f4.f.c;
        logger.l("requestInAppReview (%s)", logArgs);
        g4.h_2 connection = reviewService.a;
        Task launchRequest;
        if (connection == null) {
            // No usable Play Store: fail the request with error code -1
            Object[] noArgs = new Object[0];
            if (Log.isLoggable("PlayCore", 6)) {
                Log.e("PlayCore",
                        b4.m_2.n(logger.c, "Play Store app is either not installed or not the official version", noArgs));
            }
            Locale locale = Locale.getDefault();
            Integer errorCode = -1;
            HashMap errorMessages = h4.a_2.a;
            Integer lookupCode = -1;
            // With no entry for -1 in the message table, the text is "Review Error(-1): " with an
            // empty suffix.
            String errorText = String.format(locale, "Review Error(%d): %s", errorCode,
                    !errorMessages.containsKey(lookupCode) ? ""
                    : androidx.privacysandbox.ads.adservices.adselection.a_2.n((String) errorMessages.get(lookupCode),
                    " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#",
                    (String) h4.a_2.b.get(lookupCode), ")"));
            // The status code matches the -1 shown in the message text.
            Status status = new Status(-1, errorText, null, null);
            launchRequest = Tasks.forException(new c4.a_2(status));
        } else {
            TaskCompletionSource source = new TaskCompletionSource<>();
            f4.d requestCallback = new f4.d(reviewService, source, source);
            g4.f requestTask = new g4.f(connection, source, source, requestCallback);
            // The request is posted, so launchRequest completes later, not inside this call.
            connection.a().post(requestTask);
            launchRequest = source.getTask();
        }

        // A task created by Tasks.forException still fires completion listeners, so the listener
        // runs on both paths.
        launchRequest.addOnCompleteListener(
                new WindowInsetsListener(
                        triggerName,
                        reviewManager,
                        activity,
                        onCompleteTask
                )
        );
    }

    /**
     * Search order with a root view: child 2131362974, else the root itself. Without one: ids
     * 2131362020 then 2131362299, then android.R.id.content, and finally the window's decor view.
     */
    public static View findSnackbarAnchor(Activity activity, View rootView) {
        if (rootView != null) {
            View versionButton = rootView.findViewById(2131362974);
            if (versionButton != null) {
                return versionButton;
            }
            // When a root view is given, the activity is never searched.
            return rootView;
        }

        View bottomNav = activity.findViewById(2131362020);
        if (bottomNav != null) {
            return bottomNav;
        }

        View homeFragment = activity.findViewById(2131362299);
        if (homeFragment != null) {
            return homeFragment;
        }

        View rootContent = activity.findViewById(android.R.id.content);
        if (rootContent != null) {
            return rootContent;
        }

        return activity.getWindow().getDecorView();
    }

    public static boolean shouldShowAds(Context context) {
        return !AppUtils.isPremium(context);
    }

    public static void showSnackbar(Activity activity, View rootView, boolean i) {
        View anchorView = findSnackbarAnchor(activity, rootView);
        String message = activity.getString(2131952072);
        m_2 snackbar = m_2.j(anchorView, message, 0);

        // When i is true, kind 3 asks for a Gallery review with a StartupTask(4) follow-up. When
        // false, the kind 0 callback reports an activity stop on dismissal.
        if (i) {
            // Requests a review on dismissal
            snackbar.a(new SnackbarDismissCallback(activity, 3));
        } else {
            snackbar.a(new AppOpenSnackbarCallback(
                    0
            ));
        }

        // Every snackbar built here also gets a kind 1 callback, which takes no action.
        snackbar.a(new AppOpenSnackbarCallback(
                1
        ));

        AppUtils.attachBannerLayout(activity, snackbar, rootView);
    }

    public static void showDeleteSnackbar(Activity activity, View rootView, List list, boolean i, Runnable onDeleteAction) {
        // An empty list shows no snackbar.
        if (list.isEmpty()) {
            return;
        }

        int size = list.size();
        String message;
        // One item uses the singular string. Larger counts pass the size as a format argument,
        // e.g. 3 gives getString(2131952308, 3).
        if (size == 1) {
            message = activity.getString(2131952309);
        } else {
            message = activity.getString(2131952308, size);
        }

        // The list is copied, so later changes to the caller's list do not alter what the action
        // receives.
        java.util.ArrayList foundFiles = new java.util.ArrayList(list);
        View anchorView = findSnackbarAnchor(activity, rootView);
        m_2 snackbar = m_2.j(anchorView, message, 0);

        DialogClickHandler deleteConfirmationListener = new DialogClickHandler(activity, foundFiles, onDeleteAction, 1);
        CharSequence actionText = snackbar.h.getText(2131952321);
        snackbar.k(actionText, deleteConfirmationListener);

        if (i) {
            // Requests a review on dismissal
            snackbar.a(new SnackbarDismissCallback(activity, 0));
        }

        snackbar.a(new AppOpenSnackbarCallback(
                1
        ));

        AppUtils.attachBannerLayout(activity, snackbar, rootView);
    }


    public static void showFilesSnackbar(Activity activity, View rootView, boolean i) {
        View anchorView = findSnackbarAnchor(activity, rootView);
        String message = activity.getString(2131951787);
        m_2 snackbar = m_2.j(anchorView, message, 0);

        if (i) {
            // Requests a review on dismissal
            snackbar.a(new SnackbarDismissCallback(activity, 2));
        }

        snackbar.a(new AppOpenSnackbarCallback(
                1
        ));

        AppUtils.attachBannerLayout(activity, snackbar, rootView);
    }

    public static void showMessageSnackbar(Activity activity, String message, boolean i) {
        // Message snackbars try id 2131362930, then 2131362936, then the general anchor search
        // without a root view.
        View targetView = activity.findViewById(2131362930);
        if (targetView == null) {
            targetView = activity.findViewById(2131362936);
            if (targetView == null) {
                targetView = findSnackbarAnchor(activity, null);
            }
        }

        m_2 snackbar = m_2.j(targetView, message, 0);

        if (i) {
            // Requests a review on dismissal
            snackbar.a(new SnackbarDismissCallback(activity, 1));
        }

        snackbar.a(new AppOpenSnackbarCallback(
                1
        ));

        // The found anchor is passed as the root here, while the other builders pass the caller's
        // rootView, which may be null.
        AppUtils.attachBannerLayout(activity, snackbar, targetView);
    }
}
