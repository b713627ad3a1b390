/*
 * Builds the app's rounded dialogs and attaches a rewarded-ad button to them. Each show method
 * inflates a layout, fills its views, wires dismiss listeners and then shows the dialog.
 * showStepsDialog also calls bindDialogView. That method hides the ad button for premium users and
 * otherwise links AdManager, three ProgressUpdater objects and DialogCallbacks to the button's
 * click and to the dialog's show and dismiss events. A Dialog holds only one show and one dismiss
 * listener, so extra listeners are kept per dialog in the two static maps, with one dispatcher
 * installed on first use.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import com.mirerel.cleanerforwhatsapp.DismissClickListener;
import com.mirerel.cleanerforwhatsapp.R;

import callbacks.RewardDismissListener;
import app.dialogs.DialogCallbacks;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

/**
 * Builds styled step dialogs and binds their optional rewarded-ad button.
 */
public abstract class DialogHelper {
    // Per-dialog listeners, dispatched by the single show/dismiss listener set on each dialog.
    public static final WeakHashMap<android.content.DialogInterface, List<android.content.DialogInterface.OnShowListener>> showListeners = new WeakHashMap<>();
    /**
     * Weak keys let an entry go once its dialog is garbage collected; the lists keep registration
     * order.
     */
    public static final WeakHashMap<android.content.DialogInterface, List<android.content.DialogInterface.OnDismissListener>> dismissListeners = new WeakHashMap<>();

    public static void bindDialogView(AppCompatActivity activity, Dialog dialog, String analyticsSource, Runnable onDismiss) {
        View adButton = dialog.findViewById(R.id.dialog_remove_ads_button);
        ProgressBar adLoading = dialog.findViewById(R.id.dialog_ad_loading);
        TextView adText = dialog.findViewById(R.id.dialog_ad_text);

        // Dialogs without the ad button get no listeners at all, so nothing ad-related happens on
        // show or dismiss.
        if (adButton == null) {
            return;
        }
        // Premium users see neither the button, the spinner nor the text, and no listeners are
        // added.
        if (PremiumHelper.isPremium(activity)) {
            adButton.setVisibility(View.GONE);
            if (adLoading != null) {
                adLoading.setVisibility(View.GONE);
            }
            if (adText != null) {
                adText.setVisibility(View.GONE);
            }
            return;
        }

        adButton.setVisibility(View.VISIBLE);
        AdManager adManager = AdManager.getInstance(activity);
        // The WeakReference means DialogCallbacks does not keep the dialog reachable through this
        // reference.
        WeakReference<Dialog> dialogRef = new WeakReference<>(dialog);
        // The three updaters differ only in their last argument, 0, 1 and 2. The first two go to
        // DialogCallbacks, and the third goes to the click and show listeners.
        ProgressUpdater loadingUpdater = new ProgressUpdater(adButton, adLoading, adText, 0);
        ProgressUpdater readyUpdater = new ProgressUpdater(adButton, adLoading, adText, 1);
        ProgressUpdater closedUpdater = new ProgressUpdater(adButton, adLoading, adText, 2);
        DialogCallbacks callbacks = new DialogCallbacks(dialogRef, activity, loadingUpdater, readyUpdater);
        adButton.setOnClickListener(new RewardedAdClickListener(
                adManager,
                activity,
                analyticsSource,
                dialog,
                onDismiss,
                closedUpdater,
                callbacks));
        DialogShowListener showListener = new DialogShowListener(closedUpdater, adManager, analyticsSource, callbacks);
        // The dispatcher is installed only when the list is first created. Binding the same dialog
        // twice adds a second listener to the list, and any later setOnShowListener call on the
        // dialog would replace the dispatcher.
        List<android.content.DialogInterface.OnShowListener> onShowListeners = showListeners.get(dialog);
        if (onShowListeners == null) {
            onShowListeners = new ArrayList<>();
            showListeners.put(dialog, onShowListeners);
            dialog.setOnShowListener(new ShowListenerDispatcher());
        }
        onShowListeners.add(showListener);

        // The dismiss side follows the same pattern: one dispatcher per dialog, with listeners
        // appended to its list.
        RewardDismissListener dismissListener = new RewardDismissListener(adManager, 3);
        List<android.content.DialogInterface.OnDismissListener> onDismissListeners = dismissListeners.get(dialog);
        if (onDismissListeners == null) {
            onDismissListeners = new ArrayList<>();
            dismissListeners.put(dialog, onDismissListeners);
            dialog.setOnDismissListener(new DismissListenerDispatcher());
        }
        onDismissListeners.add(dismissListener);
    }

    /**
     * The state passes through com.bumptech.glide.h_2.b first, so the cases match that call's
     * result. Unmatched values leave the views unchanged. adLoading and adText may be null, but
     * adButton may not.
     */
    public static void applyButtonState(View adButton, ProgressBar adLoading, TextView adText, int state) {
        switch (com.bumptech.glide.h_2.b(state)) {
            case 0:
                // Case 0 is loading: the button is disabled and dimmed to 70% alpha, and the
                // spinner is shown.
                adButton.setEnabled(false);
                adButton.setClickable(false);
                adButton.setAlpha(0.7f);
                if (adLoading != null) {
                    adLoading.setVisibility(View.VISIBLE);
                }
                if (adText != null) {
                    adText.setVisibility(View.GONE);
                }
                break;
            case 1:
                adButton.setEnabled(true);
                adButton.setClickable(true);
                adButton.setAlpha(1.0f);
                if (adLoading != null) {
                    adLoading.setVisibility(View.GONE);
                }
                if (adText != null) {
                    adText.setVisibility(View.GONE);
                }
                break;
            case 2:
                // Case 2 differs from case 1 only by showing adText.
                adButton.setEnabled(true);
                adButton.setClickable(true);
                adButton.setAlpha(1.0f);
                if (adLoading != null) {
                    adLoading.setVisibility(View.GONE);
                }
                if (adText != null) {
                    adText.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * The title is always the permission-needed string; analyticsSource and onDismiss only reach
     * bindDialogView.
     */
    public static void showStepsDialog(AppCompatActivity activity, int messageResId, ItemSpec[] items, int buttonResId, Runnable clickListener, String analyticsSource, Runnable onDismiss) {
        Dialog dialog = new Dialog(activity, R.style.RoundedDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.steps_dialog_layout);
        dialog.setCancelable(true);
        TextView titleTextView = dialog.findViewById(R.id.dialog_title);
        TextView messageTextView = dialog.findViewById(R.id.dialog_message);
        if (titleTextView != null) {
            titleTextView.setText(R.string.permission_needed);
        }
        if (messageTextView != null) {
            messageTextView.setText(messageResId);
        }

        int[] itemIds = {R.id.step_item_1, R.id.step_item_2, R.id.step_item_3, R.id.step_item_4};
        // Only four rows exist, so items past the fourth are ignored. With two items, rows 1 and 2
        // are filled and rows 3 and 4 are hidden.
        for (int i = 0; i < 4; i++) {
            // Rows that receive data, and their child views, are used without null checks, so the
            // layout must define them; only unused rows may be missing.
            View stepLayout = dialog.findViewById(itemIds[i]);
            if (i < items.length) {
                ItemSpec stepData = items[i];
                ImageView iconView = stepLayout.findViewById(R.id.step_icon);
                TextView textView = stepLayout.findViewById(R.id.step_text);
                TextView descriptionView = stepLayout.findViewById(R.id.step_description);
                View warningIcon = stepLayout.findViewById(R.id.warning_icon);

                iconView.setBackgroundResource(stepData.backgroundResId);
                iconView.setImageResource(stepData.iconResId);
                textView.setText(stepData.title);
                descriptionView.setText(stepData.description);
                warningIcon.setVisibility(stepData.showWarning ? View.VISIBLE : View.GONE);
                stepLayout.setVisibility(View.VISIBLE);
            } else {
                if (stepLayout != null) {
                    stepLayout.setVisibility(View.GONE);
                }
            }
        }

        Button dialogButton = dialog.findViewById(R.id.dialog_button);
        View dialogCancel = dialog.findViewById(R.id.dialog_cancel);
        if (dialogButton != null) {
            dialogButton.setText(buttonResId);
            dialogButton.setOnClickListener(new DialogDismissClickListener(dialog, clickListener, 1));
        }
        if (dialogCancel != null) {
            dialogCancel.setOnClickListener(new DismissClickListener(dialog, 3));
        }

        // Binding happens before show, so the show listener is in place when the dialog first
        // appears.
        bindDialogView(activity, dialog, analyticsSource, onDismiss);

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // 24 dp is converted to pixels and truncated: density 2.625 gives 63, and density 1.5
            // gives 36.
            int margin = (int) (activity.getResources().getDisplayMetrics().density * 24.0f);
            // The dialog spans the full width minus this padding on each side, and its height fits
            // the content.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getDecorView().setPadding(margin, 0, margin, 0);
        }
        dialog.show();
    }

    /**
     * A dialog with an icon, a title and a message. Its button dismisses it and runs onOk; cancel
     * only dismisses. cancelable lets Back close it; the last flag is not read.
     */
    public static void showDialog(AppCompatActivity activity, int titleResId, String message, int buttonResId, int iconResId, boolean cancelable, boolean unused, Runnable onOk) {
        // The icon, title and buttons are looked up without null checks, so dialog_confirm must
        // contain them.
        Dialog dialog = buildConfirmDialog(activity, message);
        dialog.setCancelable(cancelable);
        ImageView icon = dialog.findViewById(R.id.confirm_icon);
        icon.setImageResource(iconResId);
        icon.setVisibility(View.VISIBLE);
        TextView title = dialog.findViewById(R.id.confirm_title);
        title.setText(titleResId);
        title.setVisibility(View.VISIBLE);
        Button okButton = dialog.findViewById(R.id.confirm_ok);
        okButton.setText(buttonResId);
        okButton.setOnClickListener(new DialogDismissClickListener(dialog, onOk, 2));
        dialog.findViewById(R.id.confirm_cancel).setOnClickListener(new DismissClickListener(dialog, 0));
        dialog.show();
    }

    /** A delete confirmation: its button dismisses it and hands the choice to the callback. */
    public static void showConfirmDialog(AppCompatActivity activity, String message, ConfirmCallback callback) {
        Dialog dialog = buildConfirmDialog(activity, message);
        dialog.setCancelable(true);
        // The OK click goes through DialogClickHandler kind 0 with the callback; the cancel button
        // uses DismissClickListener kind 1.
        dialog.findViewById(R.id.confirm_ok).setOnClickListener(new DialogClickHandler(null, dialog, callback, 0));
        dialog.findViewById(R.id.confirm_cancel).setOnClickListener(new DismissClickListener(dialog, 1));
        dialog.show();
    }

    /**
     * Leaves cancelability and buttons to the caller; showDialog and showConfirmDialog each set
     * them.
     */
    public static Dialog buildConfirmDialog(AppCompatActivity activity, String message) {
        Dialog dialog = new Dialog(activity, R.style.RoundedDialogTheme);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirm);
        TextView messageView = dialog.findViewById(R.id.confirm_message);
        messageView.setText(message);
        return dialog;
    }

    public static void showNoticeDialog(@NonNull FragmentActivity activity, int messageResId,
                     int buttonTextResId, @NonNull Runnable onOkAction) {
        // No dialog is built for an activity that is finishing.
        if (activity.isFinishing()) return;

        // For non-premium users, an interstitial is loaded in advance when none is ready and
        // AdRequestManager allows it under "move_confirm_gallery". The dialog is shown whatever
        // the outcome.
        if (!activity.isFinishing() && !AppUtils.isPremium(activity)) {
            AdHostActivity host = AdHostActivity.getInstance(activity);
            if (!host.isAdReady()) {
                if (AdRequestManager.getInstance().canLoadInterstitial(activity, "move_confirm_gallery").allowed)
                    host.loadInterstitial();
            }
        }

        // Uses RoundedDialog and dialog_notice, unlike the other builders here; a missing title or
        // button is tolerated.
        Dialog dialog = new Dialog(activity, R.style.RoundedDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_notice);

        dialog.setCancelable(true);

        TextView title = dialog.findViewById(R.id.dialogTitle);
        Button okButton = dialog.findViewById(R.id.okButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);

        if (title != null) title.setText(messageResId);

        if (okButton != null) {
            okButton.setText(buttonTextResId);
            okButton.setOnClickListener(new DialogDismissClickListener(dialog, onOkAction, 0));
        }

        if (cancelButton != null) {
            cancelButton.setOnClickListener(new DismissClickListener(dialog, 2));
        }

        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
            dialog.getWindow().setLayout(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        }

        dialog.show();
    }
}
