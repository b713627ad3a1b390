/*
 * Runs once at launch: it logs an event when the app is opened from an auto-clean notification,
 * builds the billing client with this activity as its purchases listener, and then waits for
 * proceed. proceed runs at most once. It picks the wizard or MainActivity from two stored
 * preferences and forwards the launch intent's extras before finishing.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.mirerel.cleanerforwhatsapp.shared.AppUtils;
import com.mirerel.cleanerforwhatsapp.shared.MediaDirFilter;
import com.mirerel.cleanerforwhatsapp.shared.MediaScannerHelper;

import java.util.List;

import app.util.TaggedWrapper;

/**
 * The launcher. It checks the lifetime purchase with billing (TaggedWrapper kind 13, then the
 * purchases listener), then goes to the wizard on a first run and to the home screen once the
 * messaging app and its folder are stored. A notification's extras go along.
 */
public class SplashscreenActivity extends AppCompatActivity implements e.n_2 {

    public e.d billingClient;
    private boolean proceeded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaScannerHelper.applyThemeMode(this);
        Intent intent = getIntent();
        // Only the auto_clean notification type is logged, and files_deleted falls back to 0 when
        // the extra is missing.
        if ("auto_clean".equals(intent.getStringExtra("notification_type"))) {
            AppUtils.logEvent(this, "auto_clean_notification_opened",
                    new MediaDirFilter(intent.getIntExtra("files_deleted", 0)));
        }
        e.b builder = new e.b(this);
        builder.a = new x5.d(7);
        builder.d = true;
        builder.c = this;
        this.billingClient = builder.a();
        this.billingClient.g(new TaggedWrapper(this, 13));
    }

    /** The splash buys nothing; purchases are made on the premium screen. */
    @Override
    public void onPurchasesUpdated(e.g_2 billingResult, List list) {
    }

    /** Called once the lifetime check is done, or when billing is unavailable. */
    public void proceed(boolean lifetime, int attempt, Object purchase, boolean retried) {
        // Only the first call gets past this guard, and nothing is started once the activity is
        // finishing.
        if (this.proceeded || isFinishing()) {
            return;
        }
        // The flag is set before any other work, so a call that arrives while the next screen is
        // opening is ignored too.
        this.proceeded = true;
        this.billingClient.a();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The wizard opens when no app has been chosen, or, on Android 11 (API 30) and later, when
        // no folder URI is stored. Example: with app_chosen set and wp_uri empty, API 30 goes to
        // WizardActivity, while API 29 goes to MainActivity.
        boolean firstRun = TextUtils.isEmpty(prefs.getString("app_chosen", ""))
                || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && TextUtils.isEmpty(prefs.getString("wp_uri", "")));
        Intent next = new Intent(this, firstRun ? WizardActivity.class : MainActivity.class);
        // Extras such as notification_type and files_deleted travel on, so the next screen can see
        // how the app was opened.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            next.putExtras(extras);
        }
        startActivity(next);
        finish();
    }
}
