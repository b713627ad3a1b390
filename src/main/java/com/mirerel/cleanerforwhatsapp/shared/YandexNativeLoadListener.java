/*
 * A loaded ad must pass two checks in order before anything is shown: the activity must still be
 * alive, and the inflated NativeAdView must bind. Only then is the ad handed to adConsumer and the
 * view to renderCallback. Every failing branch runs the same onFailure and returns, so the
 * consumer never receives an ad that was not rendered.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.mirerel.cleanerforwhatsapp.R;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.nativeads.NativeAd;
import com.yandex.mobile.ads.nativeads.NativeAdLoadListener;
import com.yandex.mobile.ads.nativeads.NativeAdView;

import java.util.function.Consumer;

/**
 * Yandex native step of NativeAdWaterfall (Russia), the last one: a fill is bound into the exit
 * layout (kind 1, full template) or the main one (kind 0, basic template) and rendered; a failure
 * or a binding that fails hides the slot.
 */
public final class YandexNativeLoadListener implements NativeAdLoadListener {

    public final Activity activity;
    public final FrameLayout container;
    public final Runnable onFailure;
    public final Consumer<NativeAd> adConsumer;
    public final Consumer<View> renderCallback;
    public final int kind;

    public YandexNativeLoadListener(Activity activity, FrameLayout container, Runnable onFailure,
                                    Consumer<NativeAd> adConsumer, Consumer<View> renderCallback, int kind) {
        this.activity = activity;
        this.container = container;
        this.onFailure = onFailure;
        this.adConsumer = adConsumer;
        this.renderCallback = renderCallback;
        this.kind = kind;
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        // An ad that arrives after the activity has died counts as a failure and is not inflated
        // into a dead context.
        if (!AppUtils.isContextAlive(activity)) {
            onFailure.run();
            return;
        }
        // The container is passed as parent only to supply layout params; false leaves the view
        // unattached, and adding it is up to renderCallback.
        NativeAdView adView = (NativeAdView) LayoutInflater.from(activity).inflate(
                kind == 1 ? R.layout.native_yandex_exit : R.layout.native_yandex_main, container, false);
        boolean bound = kind == 1 ? NativeAdBinder.bindFullAd(nativeAd, adView) : NativeAdBinder.bindBasicAd(nativeAd, adView);
        if (!bound) {
            onFailure.run();
            return;
        }
        // The ad reaches adConsumer before the view is rendered, so whatever holds it is already
        // set when the view appears.
        adConsumer.accept(nativeAd);
        renderCallback.accept(adView);
    }

    @Override
    public void onAdFailedToLoad(AdRequestError error) {
        onFailure.run();
    }
}
