/*
 * One listener object serves both the Pangle and the Yandex app-open ads of an AppOpenAdManager,
 * and kind chooses the network in the shared callbacks. A Yandex load stores the ad on the owner.
 * A show sets isShowing and MediaFileFilter's show time and background flag, then reports the
 * display. A dismissal, or a Yandex show failure, clears the matching ad field, resets isShowing,
 * notifies AdRequestManager and asks the owner to load again. Clicks and shows are logged under
 * the network's name.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionListener;
import com.yandex.mobile.ads.appopenad.AppOpenAd;
import com.yandex.mobile.ads.appopenad.AppOpenAdEventListener;
import com.yandex.mobile.ads.appopenad.AppOpenAdLoadListener;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class FileRow implements AppOpenAdLoadListener, PAGAppOpenAdInteractionListener, AppOpenAdEventListener {

    /**
     * 1 selects Pangle handling in onAdDismissed and onAdClicked; any other value, such as 0,
     * selects Yandex.
     */
    public final int kind;
    public final AppOpenAdManager owner;

    public FileRow(AppOpenAdManager owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    // Shared by the Pangle (kind 1) and Yandex listeners
    @Override
    public void onAdDismissed() {
        AppOpenAdManager manager = this.owner;
        switch (this.kind) {
            case 1: // Pangle
                manager.pangleAd = null; // Clear the Pangle ad
                AppOpenAdManager.isShowing = false;
                com.mirerel.cleanerforwhatsapp.shared.AdRequestManager.getInstance().onAppOpenDismissed();
                manager.loadAd(); // Load a new one for next time
                break;
            default: // Yandex
                manager.yandexAd = null;
                AppOpenAdManager.isShowing = false;
                com.mirerel.cleanerforwhatsapp.shared.AdRequestManager.getInstance().onAppOpenDismissed();
                manager.loadAd();
                break;
        }
    }

    // Shared by the Pangle (kind 1) and Yandex listeners
    @Override
    public void onAdClicked() {
        switch (this.kind) {
            case 1: AppUtils.logAppOpenClicked(this.owner.app, "pangle"); break;
            default: AppUtils.logAppOpenClicked(this.owner.app, "yandex"); break;
        }
    }

    @Override
    public void onAdFailedToShow(AdError e) {
        // This callback does not look at kind and always clears yandexAd.
        AppOpenAdManager manager = this.owner;
        manager.yandexAd = null;
        AppOpenAdManager.isShowing = false;
        AdRequestManager.getInstance().onAppOpenDisplayFailed();
        manager.loadAd();
    }

    // Pangle display callback
    @Override
    public void onAdShowed() {
        // Unlike the shared callbacks, this one ignores kind and always logs the show as pangle.
        AppOpenAdManager.isShowing = true;
        MediaFileFilter.lastShownMillis = android.os.SystemClock.elapsedRealtime();
        MediaFileFilter.backgrounded = false;
        AdRequestManager.getInstance().onAppOpenDisplayed();
        AppUtils.logAppOpenShown(this.owner.app, "pangle");
    }

    @Override
    public void onAdLoaded(AppOpenAd ad) {
        AppOpenAdManager manager = this.owner;
        manager.yandexAd = ad;
        // The load time is wall-clock milliseconds kept on the owner, unlike the elapsedRealtime
        // value written to MediaFileFilter on show.
        manager.lastShownMillis = System.currentTimeMillis();
        AppUtils.logAppOpenLoaded(manager.app, "yandex");
    }

    // Yandex display callback
    @Override
    public void onAdShown() {
        AppOpenAdManager.isShowing = true;
        MediaFileFilter.lastShownMillis = android.os.SystemClock.elapsedRealtime();
        MediaFileFilter.backgrounded = false;
        AdRequestManager.getInstance().onAppOpenDisplayed();
        AppUtils.logAppOpenShown(this.owner.app, "yandex");
    }

    @Override
    public void onAdFailedToLoad(AdRequestError e) {
        e.getDescription();
    }

    @Override
    public void onAdImpression(ImpressionData impressionData) {
    }
}
