/*
 * Runnable that may show a full-screen interstitial ad in the given activity. It returns at once
 * when the activity is finishing or destroyed, or the user is premium. Otherwise it shows the ad
 * only when AdRequestManager enables the slider-close interstitial and the shared AdManager
 * reports an ad as ready.
 */
package tasks;

import androidx.fragment.app.FragmentActivity;

import com.mirerel.cleanerforwhatsapp.shared.AdManager;
import com.mirerel.cleanerforwhatsapp.shared.AdRequestManager;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;

import app.gallery.MediaSliderDialog;

/**
 * Posted after the slider closed (unless a snackbar of its own took over): shows the
 * slider-close interstitial that onCreateView preloaded, when one is ready.
 */
public final class DismissRunnable implements Runnable {
    public final MediaSliderDialog dialog;
    public final FragmentActivity activity;

    public DismissRunnable(MediaSliderDialog dialog, FragmentActivity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Checked first, so no ad work starts for a closing activity or a premium user.
        if (activity.isFinishing() || activity.isDestroyed() || PremiumHelper.isPremium(activity)) return;
        AdManager adManager = AdManager.getInstance(activity);
        // Both conditions must hold. With the switch on but no ad ready, nothing is shown and
        // nothing is retried here.
        if (AdRequestManager.getInstance().isSliderCloseInterstitialEnabled() && adManager.isAdReady()) {
            adManager.interstitialAd.showAd(activity);
        }
    }
}
