/*
 * Observes the gallery fragment's LiveData and applies each value to its views, with kind choosing
 * which stream is handled. Kind 0 takes the media list and ignores updates that grow it within
 * 1500 ms of fragment.lastUpdateTime. It hands accepted lists, the old list and a comparator to a
 * DispatchTask on the fragment's single-thread executor. Kind 1 shows or hides the large-files bar
 * with a styled count, and leaves selection mode when the count drops to zero. Kind 2 sets the
 * loading flag, kind 3 reloads items on an item event, and any other kind sets the select-all
 * button's visibility.
 */
package com.mirerel.cleanerforwhatsapp;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.preference.PreferenceManager;

import app.list.MediaAdapter;
import badge.Badge;
import badge.BadgeManager;
import app.callbacks.DispatchTask;
import selection.GalleryItemEvent;
import selection.SelectionController;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Executors;

public final class GalleryLiveDataObserver implements Observer {
    public final int kind;

    public final GalleryActivity.GalleryFragment fragment;

    public GalleryLiveDataObserver(GalleryActivity.GalleryFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    public final void onChanged(Object value) {
        switch (this.kind) {
            case 0: {
                GalleryActivity.GalleryFragment fragment = this.fragment;
                List dbMedia = (List) value;
                // A null list only refreshes the empty view; the current items stay.
                if (dbMedia == null) {
                    fragment.updateEmptyView();
                    return;
                }
                int dbSize = dbMedia.size();
                int adapterSize = fragment.items != null ? fragment.items.size() : 0;
                // An update is taken once 1500 ms have passed since fragment.lastUpdateTime, or at
                // once when it does not grow the list. With 40 items shown, a 50-item list 800 ms
                // after the last update is dropped, the same list at 1600 ms is taken, and a
                // 30-item list is taken at any time. lastUpdateTime is not changed here.
                if (System.currentTimeMillis() - fragment.lastUpdateTime >= 1500 || dbSize <= adapterSize) {
                    // Updates that arrive while the fragment is detached or has no view are
                    // dropped.
                    if (fragment.isAdded() && fragment.getView() != null) {
                        if (dbMedia.isEmpty()) {
                            // An empty result is applied directly on the main thread, and fragment
                            // and adapter share one new empty list.
                            ArrayList emptyList = new ArrayList<>();
                            fragment.items = emptyList;
                            MediaAdapter mediaAdapter = fragment.adapter;
                            if (mediaAdapter != null) {
                                mediaAdapter.items = emptyList;
                                mediaAdapter.notifyDataSetChanged();
                            }
                            fragment.updateEmptyView();
                            fragment.updateTitle();
                            return;
                        }
                        // Both lists are copied so the background work is not affected by later
                        // changes to fragment.items or to the observed list.
                        List oldList = new ArrayList<>(fragment.items);
                        List newList = new ArrayList<>(dbMedia);
                        Comparator comparator = fragment.getComparator();
                        // sorting is set before updateEmptyView runs, so that call already sees
                        // it.
                        fragment.sorting = true;
                        fragment.updateEmptyView();
                        // A new single-thread executor replaces one that is missing or shut down,
                        // since execute on a shut-down executor throws RejectedExecutionException.
                        // One thread keeps the dispatch tasks in the order they were submitted.
                        if (fragment.executor == null || fragment.executor.isShutdown() || fragment.executor.isTerminated()) {
                            fragment.executor = Executors.newSingleThreadExecutor();
                        }
                        fragment.executor.execute(new DispatchTask(fragment, newList, comparator, oldList, 5));
                        return;
                    }
                    return;
                }
                return;
            }
            case 1: {
                GalleryActivity.GalleryFragment fragment = this.fragment;
                Integer largeFileCount = (Integer) value;
                if (fragment.viewCreated && fragment.largeFilesBar != null) {
                    // A null count is treated as 0.
                    int count = largeFileCount != null ? largeFileCount : 0;
                    int targetVisibility = count > 0 ? View.VISIBLE : View.GONE;
                    // Computed before the bar changes, so it records whether this update actually
                    // shows or hides it.
                    boolean visibilityChanged = fragment.largeFilesBar.getVisibility() != targetVisibility;
                    if (count <= 0) {
                        fragment.largeFilesBar.setVisibility(View.GONE);
                        // The app bar is expanded without animation only when the bar's visibility
                        // really changed and this is not the first value observed; barInitialized
                        // marks that the first value has been seen.
                        if (visibilityChanged && fragment.barInitialized && fragment.appBarLayout != null) {
                            fragment.appBarLayout.setExpanded(true, false);
                        }
                        fragment.barInitialized = true;
                        SelectionController controller = fragment.selectionController;
                        // With no large files left, an active selection is ended: the adapter
                        // leaves selection mode, the controller is deactivated, and the select-all
                        // badge is refreshed if it is attached.
                        if (controller != null && controller.active) {
                            MediaAdapter adapter = fragment.adapter;
                            if (adapter != null && adapter.selectionMode) {
                                fragment.setSelectionMode(false);
                            }
                            SelectionController currentController = fragment.selectionController;
                            if (currentController != null) {
                                currentController.setActive(false);
                                BadgeManager badgeManager = fragment.bottomBar.badgeManager;
                                Badge badge = (Badge) badgeManager.badgesById.get(R.id.main_fab_select_all);
                                if (badge != null && badgeManager.isAttached(badge)) {
                                    badgeManager.refresh();
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    fragment.largeFilesBar.setVisibility(View.VISIBLE);
                    if (!(fragment.largeFilesText == null || fragment.getContext() == null)) {
                        String countText = String.valueOf(count);
                        // The threshold comes from the gallery_large_file_mb preference, default
                        // 10; a value that does not parse also gives 10.
                        String thresholdText = PreferenceManager.getDefaultSharedPreferences(fragment.requireContext()).getString("gallery_large_file_mb", "10");
                        int thresholdMb = 10;
                        try {
                            thresholdMb = Integer.parseInt(thresholdText);
                        } catch (NumberFormatException e) {
                        }
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
                        spannableStringBuilder.append(countText);
                        // length marks where the count ends. For a count of 3 and a threshold of
                        // 25, the text is 3, a space and the menu string with 25 MB; the count
                        // span runs from 0 to 1 and the rest from 1 to the end.
                        int length = spannableStringBuilder.length();
                        spannableStringBuilder.append(" ").append(fragment.getString(R.string.menu_large_files_text, thresholdMb + " MB"));
                        int countColor = ContextCompat.getColor(fragment.requireContext(), R.color.red);
                        int textColor = ContextCompat.getColor(fragment.requireContext(), R.color.ForegroundColorText2);
                        // The count is red and bold, and the rest is bold in the secondary text
                        // colour.
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(countColor), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(new ForegroundColorSpan(textColor), length, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), length, spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        fragment.largeFilesText.setText(spannableStringBuilder);
                        // Scaled pixels, so the size follows the user's font setting.
                        fragment.largeFilesText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                    }
                    View view = fragment.selectAllButton;
                    if (view != null) {
                        SelectionController controller = fragment.selectionController;
                        if (controller != null) {
                            // The button is shown only while the controller is active and keeps
                            // its space when hidden; without a controller it is left as it is.
                            view.setVisibility(controller.active ? View.VISIBLE : View.INVISIBLE);
                        }
                    }
                    if (visibilityChanged && fragment.barInitialized && fragment.appBarLayout != null) {
                        fragment.appBarLayout.setExpanded(true, false);
                    }
                    fragment.barInitialized = true;
                    return;
                }
                return;
            }
            case 2: {
                GalleryActivity.GalleryFragment fragment = this.fragment;
                Boolean loading = (Boolean) value;
                // A null value counts as not loading.
                fragment.loading = Boolean.TRUE.equals(loading);
                fragment.updateEmptyView();
                return;
            }
            case 3: {
                GalleryActivity.GalleryFragment fragment = this.fragment;
                GalleryItemEvent event = (GalleryItemEvent) value;
                if (fragment.viewCreated && event != null) {
                    // refreshing is true only for the duration of the reloadItems call.
                    fragment.refreshing = true;
                    fragment.reloadItems();
                    fragment.refreshing = false;
                    return;
                }
                return;
            }
            default: {
                GalleryActivity.GalleryFragment fragment = this.fragment;
                Boolean shown = (Boolean) value;
                if (fragment.viewCreated && fragment.selectAllButton != null) {
                    boolean visible = shown != null && shown.booleanValue();
                    // A null value hides the button. INVISIBLE keeps its space in the layout.
                    fragment.selectAllButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                    return;
                }
                return;
            }
        }
    }
}
