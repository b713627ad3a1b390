/*
 * Handles Back in the gallery. While the selection bar is showing, Back hides it, restores the
 * default bar and turns off selection mode on the fragment of the current pager page; otherwise it
 * passes Back on.
 */
package com.mirerel.cleanerforwhatsapp;

import android.view.View;
import android.widget.LinearLayout;

import androidx.activity.OnBackPressedCallback;

public final class GalleryBackCallback extends OnBackPressedCallback {

  public final GalleryActivity activity;

  public GalleryBackCallback(GalleryActivity activity) {
    super(true);
    this.activity = activity;
  }

  public final void handleOnBackPressed() {
    LinearLayout selectionBar = activity.selectionBar;
    if (selectionBar.getVisibility() == View.VISIBLE) {
      selectionBar.setVisibility(View.GONE);
      activity.defaultBar.setVisibility(View.VISIBLE);
      GalleryActivity.GalleryFragment galleryFragment = (GalleryActivity.GalleryFragment) activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.gallery_pager + ":" + activity.viewPager.getCurrentItem());
      galleryFragment.setSelectionMode(false);
      return;
    }
    // Disabled first, or the dispatcher would call this same handler again.
    setEnabled(false);
    activity.getOnBackPressedDispatcher().onBackPressed();
  }

}
