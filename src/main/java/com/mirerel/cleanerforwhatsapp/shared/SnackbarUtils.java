package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import app.callbacks.StartupTask;
import app.callbacks.WindowInsetsListener;

import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.ironsource.ii;
import com.mirerel.cleanerforwhatsapp.R;

import java.util.List;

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

        ReviewManager reviewManager = ReviewManagerFactory.create(context);
        // Without a usable Play Store the request fails, and the listener then runs the fallback.
        Task launchRequest = reviewManager.requestReviewFlow();

        // The listener runs on success and on failure alike.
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
     * Search order with a root view: child snackbar_anchor, else the root itself. Without one: ids
     * gallery_pager then home_content, then android.R.id.content, and finally the window's decor view.
     */
    public static View findSnackbarAnchor(Activity activity, View rootView) {
        if (rootView != null) {
            View snackbarAnchor = rootView.findViewById(R.id.snackbar_anchor);
            if (snackbarAnchor != null) {
                return snackbarAnchor;
            }
            // When a root view is given, the activity is never searched.
            return rootView;
        }

        View galleryPager = activity.findViewById(R.id.gallery_pager);
        if (galleryPager != null) {
            return galleryPager;
        }

        View homeContent = activity.findViewById(R.id.home_content);
        if (homeContent != null) {
            return homeContent;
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

    public static void showSnackbar(Activity activity, View rootView, boolean askForReview) {
        View anchorView = findSnackbarAnchor(activity, rootView);
        String message = activity.getString(R.string.snack_file_moved);
        Snackbar snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG);

        // When askForReview is true, kind 3 asks for a Gallery review with a StartupTask(4) follow-up.
        // When false, the kind 0 callback reports an activity stop on dismissal.
        if (askForReview) {
            // Requests a review on dismissal
            snackbar.addCallback(new SnackbarDismissCallback(activity, 3));
        } else {
            snackbar.addCallback(new AppOpenSnackbarCallback(
                    0
            ));
        }

        // Every snackbar built here also gets a kind 1 callback, which takes no action.
        snackbar.addCallback(new AppOpenSnackbarCallback(
                1
        ));

        AppUtils.attachBannerLayout(activity, snackbar, rootView);
    }

    public static void showDeleteSnackbar(Activity activity, View rootView, List list, boolean askForReview, Runnable onDeleteAction) {
        // An empty list shows no snackbar.
        if (list.isEmpty()) {
            return;
        }

        int size = list.size();
        String message;
        // One item uses the singular string. Larger counts pass the size as a format argument,
        // e.g. 3 gives getString(R.string.snack_trash_many, 3).
        if (size == 1) {
            message = activity.getString(R.string.snack_trash_one);
        } else {
            message = activity.getString(R.string.snack_trash_many, size);
        }

        // The list is copied, so later changes to the caller's list do not alter what the action
        // receives.
        java.util.ArrayList foundFiles = new java.util.ArrayList(list);
        View anchorView = findSnackbarAnchor(activity, rootView);
        Snackbar snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG);

        DialogClickHandler deleteConfirmationListener = new DialogClickHandler(activity, foundFiles, onDeleteAction, 1);
        CharSequence actionText = snackbar.getContext().getText(R.string.snack_undo);
        snackbar.setAction(actionText, deleteConfirmationListener);

        if (askForReview) {
            // Requests a review on dismissal
            snackbar.addCallback(new SnackbarDismissCallback(activity, 0));
        }

        snackbar.addCallback(new AppOpenSnackbarCallback(
                1
        ));

        AppUtils.attachBannerLayout(activity, snackbar, rootView);
    }


    public static void showFilesSnackbar(Activity activity, View rootView, boolean askForReview) {
        View anchorView = findSnackbarAnchor(activity, rootView);
        String message = activity.getString(R.string.snack_files_deleted);
        Snackbar snackbar = Snackbar.make(anchorView, message, Snackbar.LENGTH_LONG);

        if (askForReview) {
            // Requests a review on dismissal
            snackbar.addCallback(new SnackbarDismissCallback(activity, 2));
        }

        snackbar.addCallback(new AppOpenSnackbarCallback(
                1
        ));

        AppUtils.attachBannerLayout(activity, snackbar, rootView);
    }

    public static void showMessageSnackbar(Activity activity, String message, boolean askForReview) {
        // Message snackbars try id trash_coordinator, then trash_root, then the general anchor search
        // without a root view.
        View targetView = activity.findViewById(R.id.trash_coordinator);
        if (targetView == null) {
            targetView = activity.findViewById(R.id.trash_root);
            if (targetView == null) {
                targetView = findSnackbarAnchor(activity, null);
            }
        }

        Snackbar snackbar = Snackbar.make(targetView, message, Snackbar.LENGTH_LONG);

        if (askForReview) {
            // Requests a review on dismissal
            snackbar.addCallback(new SnackbarDismissCallback(activity, 1));
        }

        snackbar.addCallback(new AppOpenSnackbarCallback(
                1
        ));

        // The found anchor is passed as the root here, while the other builders pass the caller's
        // rootView, which may be null.
        AppUtils.attachBannerLayout(activity, snackbar, targetView);
    }
}
