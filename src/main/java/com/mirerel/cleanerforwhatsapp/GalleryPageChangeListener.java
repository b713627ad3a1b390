/*
 * Keeps gallery pages out of selection mode while the user pages, and loads each page's data the
 * first time that page is selected.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

public final class GalleryPageChangeListener implements ViewPager.OnPageChangeListener {

  public final GalleryActivity activity;

  public GalleryPageChangeListener(GalleryActivity activity) {
    this.activity = activity;
  }

  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  public final void onPageSelected(int position) {
    // Only the first fragment found in selection mode is switched off.
    for (int i : new int[]{1, 2, 3}) {
      GalleryActivity.GalleryFragment fragment = activity.findFragment(i);
      if (fragment != null && fragment.adapter != null && fragment.adapter.selectionMode) {
        fragment.setSelectionMode(false);
        break;
      }
    }
    boolean loaded0 = activity.firstPageLoaded;
    boolean loaded1 = activity.secondPageLoaded;
    boolean loaded2 = activity.thirdPageLoaded;
    // A page loads only while its loaded flag is false. instantiateItem returns the pager's
    // fragment for that position, and the application context is preferred, with the activity as a
    // fallback.
    if (position == 0 && !loaded0 || position == 1 && !loaded1 || position == 2 && !loaded2) {
      GalleryActivity.GalleryFragment fragment = (GalleryActivity.GalleryFragment) activity.pagerAdapter.instantiateItem(activity.viewPager, position);
      Context applicationContext = activity.getApplicationContext();
      fragment.loadPage(position, applicationContext != null ? applicationContext : activity);
    }
  }

  public final void onPageScrollStateChanged(int state) {
    // The android:switcher tag is the one FragmentPagerAdapter gives its fragments, built from the
    // pager id and the current page index. Any scroll state change ends selection mode on that
    // page.
    GalleryActivity.GalleryFragment fragment = (GalleryActivity.GalleryFragment) activity.getSupportFragmentManager()
        .findFragmentByTag("android:switcher:" + R.id.gallery_pager + ":" + activity.viewPager.getCurrentItem());
    if (fragment != null && fragment.adapter != null && fragment.adapter.selectionMode) {
      fragment.setSelectionMode(false);
    }
  }

}
