package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import query.QueryParams;

import com.mirerel.cleanerforwhatsapp.R;

public abstract class DialogUtils {

    /** Show error dialog when the region check applies, return true if ads are blocked */
    public static boolean showErrorDialog(Activity activity) {
        if (!PremiumHelper.isRussianRegion(activity)) {
            return false;
        }
        if (!activity.isFinishing()
                && (!(activity instanceof AppCompatActivity) || !((AppCompatActivity) activity).isDestroyed())) {
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.ad_error_result)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
        return true;
    }

    /**
     * Check region and consent, return false if ad should not be shown.
     * Shows error dialog for the blocked region and toast when consent is missing.
     */
    public static boolean canShowAd(Activity activity, e.d cm,
            QueryParams result) {
        if (showErrorDialog(activity)) {
            return false;
        }
        if (!cm.b()) {
            Toast.makeText(activity, R.string.no_consent_message, Toast.LENGTH_LONG).show();
            return false;
        }
        if (cm.c(activity, result).a != 0) {
            Toast.makeText(activity, R.string.no_consent_message, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
