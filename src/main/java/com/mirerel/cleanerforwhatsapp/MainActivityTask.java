package com.mirerel.cleanerforwhatsapp;

import android.Manifest;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

/**
 * A Runnable whose kind picks one MainActivity action; every kind from 7 upward falls through to
 * loadData.
 */
public final class MainActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityTask(MainActivity mainActivity, int i) {
        this.kind = i;
        this.activity = mainActivity;
    }

    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.activity;
                boolean chatMode = MainActivity.isChat;
                mainActivity.refreshUi();
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                // Counters are set to zero before the scan starts so no earlier totals stay on
                // screen while it runs.
                mainActivity.countText.setText(mainActivity.getString(R.string.execute_button_text, 0));
                mainActivity.sizeText.setText("0");
                mainActivity.unitText.setText("B");
                // Flag 128 is FLAG_KEEP_SCREEN_ON; it keeps the screen on while the scan runs.
                mainActivity.getWindow().addFlags(128);
                mainActivity.startScan();
                return;
            }
            case 2:
                MainActivity.runPendingAction(this.activity);
                return;
            case 3: {
                MainActivity mainActivity = this.activity;
                boolean chatMode = MainActivity.isChat;
                // Kinds 3 and 5 show the same short toast.
                Toast.makeText(mainActivity, R.string.share_image_error, 0).show();
                return;
            }
            case 4: {
                MainActivity mainActivity = this.activity;
                // The request is made only on API 33 and later, only while the activity is visible
                // and alive, and only if the permission is not yet granted (0 is
                // PERMISSION_GRANTED).
                if (!mainActivity.paused && !mainActivity.isFinishing() && !mainActivity.isDestroyed() && Build.VERSION.SDK_INT >= 33 && mainActivity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != 0) {
                    PremiumHelper.logOptionalEvent(mainActivity, "notification_permission_requested", null);
                    // Request code 1001 must match the one the activity's permission-result
                    // handler checks.
                    ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
                    return;
                }
                return;
            }
            case 5: {
                MainActivity mainActivity = this.activity;
                boolean chatMode = MainActivity.isChat;
                Toast.makeText(mainActivity, R.string.share_image_error, 0).show();
                return;
            }
            case 6: {
                MainActivity mainActivity = this.activity;
                boolean chatMode = MainActivity.isChat;
                mainActivity.updateState();
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                boolean chatMode = MainActivity.isChat;
                mainActivity.loadData();
                return;
            }
        }
    }
}
