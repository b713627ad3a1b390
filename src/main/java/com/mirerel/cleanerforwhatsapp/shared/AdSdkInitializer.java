package com.mirerel.cleanerforwhatsapp.shared;

/** The name NativeAdWaterfall uses for {@link AdsInitHelper}: one class, two names. */
public abstract class AdSdkInitializer extends AdsInitHelper {
}
