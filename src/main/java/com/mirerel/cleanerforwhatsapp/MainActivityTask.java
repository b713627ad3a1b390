/*
 * Runs one MainActivity action chosen by kind, so a single Runnable type can be posted to refresh
 * the UI, start a scan, show an error toast, ask for the notification permission or load data.
 */
package com.mirerel.cleanerforwhatsapp;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

public final class MainActivityTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public MainActivityTask(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity mainActivity = this.activity;
                mainActivity.refreshUi();
                return;
            }
            case 1: {
                MainActivity mainActivity = this.activity;
                // Before a scan starts, the file count, size and unit labels are reset to 0, 0 and
                // B.
                mainActivity.countText.setText(mainActivity.getString(R.string.execute_button_text, 0));
                mainActivity.sizeText.setText("0");
                mainActivity.unitText.setText("B");
                // FLAG_KEEP_SCREEN_ON keeps the screen on while the scan runs.
                mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                mainActivity.startScan();
                return;
            }
            case 2:
                MainActivity.runPendingAction(this.activity);
                return;
            case 3: {
                MainActivity mainActivity = this.activity;
                // Kinds 3 and 5 show the same share-image error toast.
                Toast.makeText(mainActivity, R.string.share_image_error, Toast.LENGTH_SHORT).show();
                return;
            }
            case 4: {
                MainActivity mainActivity = this.activity;
                // The request is made only on API 33 and later, only while the activity is visible
                // and alive, and only if the permission is not yet granted.
                if (!mainActivity.paused && !mainActivity.isFinishing() && !mainActivity.isDestroyed() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && mainActivity.checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                    PremiumHelper.logOptionalEvent(mainActivity, "notification_permission_requested", null);
                    // 1001 is the request code that comes back with the result in the activity's
                    // permission callback; the event is logged through PremiumHelper first.
                    ActivityCompat.requestPermissions(mainActivity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1001);
                    return;
                }
                return;
            }
            case 5: {
                MainActivity mainActivity = this.activity;
                Toast.makeText(mainActivity, R.string.share_image_error, Toast.LENGTH_SHORT).show();
                return;
            }
            case 6: {
                MainActivity mainActivity = this.activity;
                mainActivity.updateState();
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                // Every kind above 6 ends here and loads data.
                mainActivity.loadData();
                return;
            }
        }
    }
}
