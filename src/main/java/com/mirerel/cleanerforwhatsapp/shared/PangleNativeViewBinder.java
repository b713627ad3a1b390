/*
 * Turns a Pangle native ad load result into a filled promo view. On load it inflates
 * layout_native_pangle_premium and copies title, description, button text and icon into the views
 * it finds. It registers the title and a visible call-to-action for clicks and hands the view to
 * renderCallback.onRendered. An error, a dead context or missing ad data runs onFailure instead.
 * The container serves only as the inflation parent; urlConsumer sees the icon URL before Glide
 * loads it.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGImageItem;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAd;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdData;
import com.bytedance.sdk.openadsdk.api.nativeAd.PAGNativeAdLoadListener;
import com.mirerel.cleanerforwhatsapp.R;

import java.util.ArrayList;

import listeners.ViewerAdClickListener;

/**
 * Binds a loaded Pangle native ad's title, description, call-to-action and icon
 * into the promo layout, running the failure callback when it can't be shown.
 */
public final class PangleNativeViewBinder implements PAGNativeAdLoadListener {

    public final NativeAdLoadTask onFailure;
    public final android.content.Context context;
    public final FrameLayout container;
    public final NativeAdCallback urlConsumer;
    public final androidx.media3.common.o_2 renderCallback;

    public PangleNativeViewBinder(NativeAdLoadTask onFailure, android.content.Context context,
                           FrameLayout container, NativeAdCallback urlConsumer,
                           androidx.media3.common.o_2 renderCallback) {
        this.onFailure = onFailure;
        this.context = context;
        this.container = container;
        this.urlConsumer = urlConsumer;
        this.renderCallback = renderCallback;
    }

    @Override
    public void onError(int code, String message) {
        onFailure.run();
    }

    @Override
    public void onAdLoaded(@NonNull PAGNativeAd ad) {
        // Liveness is checked both before and after inflating; either failure runs onFailure and
        // skips binding.
        if (!PremiumHelper.isContextAlive(context)) {
            onFailure.run();
            return;
        }
        android.view.LayoutInflater inflater = android.view.LayoutInflater.from(context);
        // attachToRoot is false: the caller receives the view through onRendered and decides where
        // it goes.
        ViewGroup adView = (ViewGroup) inflater.inflate(
            R.layout.layout_native_pangle_premium, container, false);
        if (!PremiumHelper.isContextAlive(context)) {
            onFailure.run();
            return;
        }

        PAGNativeAdData data = ad.getNativeAdData();
        if (data == null) {
            onFailure.run();
            return;
        }

        TextView titleView = adView.findViewById(R.id.promo_title);
        TextView descView = adView.findViewById(R.id.promo_desc);
        Button ctaView = adView.findViewById(R.id.promo_cta);
        ImageView iconView = adView.findViewById(R.id.promo_gif);

        // The title is set even when empty, while an empty description or button text hides its
        // view.
        if (titleView != null) titleView.setText(data.getTitle());
        if (descView != null) {
            String desc = data.getDescription();
            if (TextUtils.isEmpty(desc)) {
                descView.setVisibility(View.GONE);
            } else {
                descView.setVisibility(View.VISIBLE);
                descView.setText(desc);
            }
        }
        if (ctaView != null) {
            String cta = data.getButtonText();
            if (TextUtils.isEmpty(cta)) {
                ctaView.setVisibility(View.GONE);
            } else {
                ctaView.setVisibility(View.VISIBLE);
                ctaView.setText(cta);
            }
        }
        if (iconView != null) {
            PAGImageItem icon = data.getIcon();
            // Without an icon, or with an empty icon URL, the icon view is hidden and urlConsumer
            // is not called.
            if (icon != null && !TextUtils.isEmpty(icon.getImageUrl())) {
                iconView.setVisibility(View.VISIBLE);
                String iconUrl = icon.getImageUrl();
                urlConsumer.accept(iconUrl);
                // Glide is bound to the application context, so the image request follows the
                // application's lifecycle rather than an activity's.
                Glide.with(context.getApplicationContext())
                    .as(android.graphics.drawable.Drawable.class)
                    .load(iconUrl)
                    .into(iconView);
            } else {
                iconView.setVisibility(View.GONE);
            }
        }

        ArrayList<android.view.View> clickViews = new ArrayList<>();
        // A hidden call-to-action is left out of the clickable views. The title is added whenever
        // the layout has one.
        if (ctaView != null && ctaView.getVisibility() == View.VISIBLE) clickViews.add(ctaView);
        if (titleView != null) clickViews.add(titleView);

        // A copy of the same list is passed as the second view list, and no dislike view is given.
        ad.registerViewForInteraction(adView, clickViews,
            new ArrayList<>(clickViews), null, new ViewerAdClickListener(4));
        renderCallback.onRendered(adView);
    }
}
