package com.mirerel.cleanerforwhatsapp.shared;

import com.yandex.mobile.ads.nativeads.NativeAd;

import java.util.function.Consumer;

/** Forwards a single value to NativeAdWaterfall: kind 0 an icon url, kind 1 and
 * the default a loaded Yandex native ad. */
public final class NativeAdCallback implements Consumer {

  public final int kind;
  public final NativeAdWaterfall waterfall;

  public NativeAdCallback(NativeAdWaterfall waterfall, int kind) {
    this.kind = kind;
    this.waterfall = waterfall;
  }

  @Override
  public void accept(Object value) {
    // The value is cast unchecked, so a value of another type throws ClassCastException. Kind 1
    // and the default call different waterfall methods.
    if (kind == 0) {
      NativeAdWaterfall.setPangleIconUrl(waterfall, (String) value);
    } else if (kind == 1) {
      NativeAdWaterfall.assignYandexNativeAd(waterfall, (NativeAd) value);
    } else {
      NativeAdWaterfall.setYandexNativeAdFromLoad(waterfall, (NativeAd) value);
    }
  }
}
