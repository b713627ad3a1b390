/*
 * Shows a countdown banner for an active promotion on the home screen and keeps its container tall
 * enough to reveal it. refresh turns the remaining promo time into a CountdownInfo, sets the text
 * and visibility and resizes the container. While refreshing is set, it queues refreshTask again
 * after one second. adjustHeight grows the container to the anchor's bottom plus 12 dp when the
 * banner is visible, and returns it to the height recorded at construction when hidden.
 * attachListeners waits until the container is attached before registering the layout and pre-draw
 * listeners.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import app.callbacks.PreDrawDispatcher;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.mirerel.cleanerforwhatsapp.MainActivity;
import com.mirerel.cleanerforwhatsapp.R;

public final class PromoBanner {

  public final MainActivity activity;
  public final View banner;
  public final TextView textView;
  public final String screenName;
  public final View container;
  public final View anchor;
  /**
   * 12 dp converted to pixels and rounded, for example 36 px on a display with density 3.
   */
  public final int paddingPx;
  public final Handler handler = new Handler(Looper.getMainLooper());
  public final OwnerRunnable refreshTask = new OwnerRunnable(this, 12);
  public boolean listenerAttached;
  /**
   * Original fixed container height. It stays 0 for wrap or match sizes, which turns adjustHeight
   * off.
   */
  public int height;
  public boolean heightChanged;
  public boolean refreshing;

  public PromoBanner(MainActivity activity, View banner, TextView textView, View container, View anchor) {
    this.activity = activity;
    this.banner = banner;
    this.textView = textView;
    this.screenName = "home";
    this.container = container;
    this.anchor = anchor;
    this.paddingPx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, activity.getResources().getDisplayMetrics()));
    if (container != null && container.getLayoutParams() != null && container.getLayoutParams().height > 0) {
      this.height = container.getLayoutParams().height;
    }
  }

  public void attachListeners() {
    if (container == null || listenerAttached) return;
    if (!container.isAttachedToWindow()) {
      // Until the container is attached, only an attach-state listener is added; listenerAttached
      // stays false so a later call can register the tree observers.
      container.addOnAttachStateChangeListener(new AttachStateListener(this, 0));
      return;
    }
    ViewTreeObserver vto = container.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(layoutListener);
    vto.addOnPreDrawListener(drawListener);
    listenerAttached = true;
  }

  public final LayoutListener layoutListener = new LayoutListener(this, 0);

  public final PreDrawDispatcher drawListener = new PreDrawDispatcher(this, 1);

  public void refresh() {
    // Removed first so repeated calls never leave two ticks queued.
    handler.removeCallbacks(refreshTask);
    boolean active = PremiumHelper.isPromoActive() && !PremiumHelper.isPremium(activity);
    long remainingMs = active ? PremiumHelper.getPromoRemainingMillis() : 0;
    CountdownInfo info;
    if (remainingMs <= 0) {
      info = new CountdownInfo(1, 0, null);
    } else if (remainingMs < 86400000L) {
      info = new CountdownInfo(2, 0, PremiumHelper.formatDuration(remainingMs / 1000L));
    } else {
      // Example: 90061000 ms gives 1 day and a remainder of 3661000 ms, so 3661 seconds are
      // formatted.
      info = new CountdownInfo(3, (int) (remainingMs / 86400000L), PremiumHelper.formatDuration(remainingMs % 86400000L / 1000L));
    }
    String countdown = info.text;
    // An ended promo, a premium user or no time left all hide the banner.
    if (active && info.type != 1) {
      if (textView != null) {
        if (info.type == 3) {
          textView.setText(info.days + " " + activity.getString(R.string.days_text) + " " + countdown);
        } else {
          textView.setText(countdown);
        }
      }
      if (banner.getVisibility() != View.VISIBLE) {
        banner.setVisibility(View.VISIBLE);
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);
        // The view event is logged once per screen
        if (analytics != null && BillingHelper.shownScreens.add(screenName)) {
          Bundle params = new Bundle();
          params.putString("screen", screenName);
          analytics.logEvent("promo_banner_view", params);
        }
      }
      adjustHeight();
      if (refreshing) handler.postDelayed(refreshTask, 1000);
    } else {
      banner.setVisibility(View.GONE);
      adjustHeight();
    }
  }

  public void adjustHeight() {
    if (container == null || height <= 0) return;
    ViewGroup.LayoutParams lp = container.getLayoutParams();
    if (lp == null) return;
    int target = height;
    if (banner.getVisibility() == View.VISIBLE) {
      if (anchor == null) return;
      int bottom = anchor.getBottom();
      // A bottom of 0 means the anchor has not been laid out yet, so the height is left as it is.
      if (bottom <= 0) return;
      target = bottom + paddingPx;
    }
    // heightChanged is set only when the height really changes.
    if (lp.height != target) {
      lp.height = target;
      container.setLayoutParams(lp);
      heightChanged = true;
    }
  }
}
