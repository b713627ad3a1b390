package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Dialog;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.mirerel.cleanerforwhatsapp.DismissClickListener;
import com.mirerel.cleanerforwhatsapp.R;

public abstract class DialogHelper2 {

    /**
     * Shows a confirmation dialog. OK dismisses it and then runs onOkAction, while cancel only
     * dismisses. Nothing happens if the activity is finishing.
     */
    public static void show(@NonNull FragmentActivity activity, int messageResId,
                     int buttonTextResId, @NonNull Runnable onOkAction) {
        if (activity.isFinishing()) return;

        // For non-premium users, an interstitial load starts ahead of time when none is ready and
        // the request manager allows the "move_confirm_gallery" request.
        if (!activity.isFinishing() && !AppUtils.isPremium(activity)) {
            AdHostActivity host = AdHostActivity.getInstance(activity);
            if (!host.isAdReady()) {
                if (AdRequestManager.getInstance().canLoadInterstitial(activity, "move_confirm_gallery").allowed)
                    host.loadInterstitial();
            }
        }

        Dialog dialog = new Dialog(activity, R.style.RoundedDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_notice);

        dialog.setCancelable(true);

        TextView title = dialog.findViewById(R.id.dialogTitle);
        Button okButton = dialog.findViewById(R.id.okButton);
        Button cancelButton = dialog.findViewById(R.id.cancelButton);

        // Views are looked up by id, and each one is configured only if the layout contains it.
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
            // Inset of 24 dp converted to pixels and truncated, e.g. 24 * 2.0 density = 48 px on
            // each side.
            int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
            dialog.getWindow().setLayout(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().getDecorView().setPadding(padding, 0, padding, 0);
        }

        dialog.show();
    }
}
