/*
 * Hosts a three-page pager whose GalleryFragment pages each load, show and trim one list of
 * MediaItem2 for the category passed in the launch intent. The activity keeps state that the pages
 * read: the static viewMode that picks list or grid, per-page loaded flags set when a page starts
 * loading, and the two toolbars it swaps when selection starts. Removals arrive through
 * onItemsRemoved or removeItems, which find the other pages by the pager's fragment tags and drop
 * the same paths from them. Each page loads through GalleryLoadTask and pushes its results through
 * LiveData to GalleryLiveDataObserver.
 */
package com.mirerel.cleanerforwhatsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Choreographer;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.mirerel.cleanerforwhatsapp.database.AppDatabase;
import com.mirerel.cleanerforwhatsapp.shared.DialogHelper;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

import action.ActionController;
import app.callbacks.SortComparator;
import app.list.MediaAdapter;
import badge.Badge;
import badge.BadgeManager;
import gallery.GalleryHost;
import group.CheckGroup;
import model.MediaItem2;
import selection.GalleryItemEvent;
import selection.SelectionController;

/**
 * The files of one category (intent extras "type" and "name") in three tabs: 1 received, 2 sent,
 * 3 duplicates. A long press starts a selection, which can be moved to the app's trash.
 */
public class GalleryActivity extends AppCompatActivity implements GalleryHost {

    /** The category type of the open gallery; also the adapters' view mode (5 rows, else grid). */
    public static int viewMode;

    public Toolbar toolbar;
    public Toolbar selectionToolbar;
    public CheckBox selectAllCheckBox;
    public LinearLayout selectionBar;
    public View defaultBar;
    public ViewPager viewPager;
    public FragmentPagerAdapter pagerAdapter;
    public Intent launchIntent;
    public int mediaType;
    public int galleryType;
    /**
     * Set by loadPage when a page starts loading; onViewCreated loads page 1 only while
     * firstPageLoaded is false, and thirdPageLoaded is cleared by onItemsRemoved and removeItems
     * when the duplicates may have changed.
     */
    public boolean firstPageLoaded;
    public boolean secondPageLoaded;
    public boolean thirdPageLoaded;
    /**
     * confirmMoveToTrash does nothing while this is true.
     */
    public boolean trashInProgress;
    /** Which section the last move to trash changed: exactly one is true after a move. */
    public boolean modeOneUpdated;
    public boolean modeTwoUpdated;
    public boolean modeThreeUpdated;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The screen brings its own toolbars.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        launchIntent = getIntent();
        // Missing extras give type 0. The same value also goes into the static viewMode, which
        // every page's adapter and layout manager read, so the gallery opened last sets it for
        // all.
        mediaType = launchIntent.getIntExtra("type", 0);
        galleryType = mediaType;
        viewMode = mediaType;
        toolbar = findViewById(R.id.toolbar);
        selectionToolbar = findViewById(R.id.selection_toolbar);
        selectAllCheckBox = findViewById(R.id.select_all);
        selectionBar = findViewById(R.id.selection_bar);
        defaultBar = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.gallery_pager);
        // Called after the bar views are looked up, so the override below can set their
        // visibility: the normal toolbar shows the tabs and hides the selection bar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        String name = launchIntent.getStringExtra("name");
        // A missing name gives an empty title rather than null.
        setTitle(name != null ? name : "");

        pagerAdapter = new SectionsPagerAdapter(this);
        // With three pages, a limit of 2 keeps both neighbours of the current page alive, so no
        // page is destroyed while swiping and findFragment can reach all three once they have been
        // created.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) defaultBar).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new GalleryPageChangeListener(this));
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is started and is removed when it is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new GalleryBackCallback(this));

        // Applies the box's new checked state to the page currently shown only; the other pages
        // keep their selection.
        selectAllCheckBox.setOnClickListener(v -> {
            GalleryFragment fragment = getCurrentFragment();
            if (fragment != null) fragment.selectAll(selectAllCheckBox.isChecked());
        });
        findViewById(R.id.btn_move_to_trash).setOnClickListener(v -> confirmMoveToTrash());
        // The ad host's gallery slot (hidden for premium users).
        com.mirerel.cleanerforwhatsapp.shared.AdManager.getInstance(this).loadNativeGallery(findViewById(R.id.lnAdv),
                findViewById(R.id.lnAdvMsg), findViewById(R.id.adsContainer), true);
    }

    /** Swapping the action bar also swaps the tabs and the selection bar. */
    @Override
    public void setSupportActionBar(Toolbar bar) {
        super.setSupportActionBar(bar);
        // selecting is true only for the selection toolbar itself; null or the normal toolbar show
        // the tabs. The null checks let the override run even when the bar views have not been
        // found.
        boolean selecting = bar != null && bar == selectionToolbar;
        if (selectionBar != null) selectionBar.setVisibility(selecting ? View.VISIBLE : View.GONE);
        if (defaultBar != null) defaultBar.setVisibility(selecting ? View.GONE : View.VISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Toolbar Up goes through the back dispatcher, so the same registered callbacks handle
            // it as the system back key.
            getOnBackPressedDispatcher().onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks before the selected files of the shown tab go to the trash. In the duplicates tab the
     * first copy of each group is kept and only its other copies are moved.
     */
    public void confirmMoveToTrash() {
        GalleryFragment fragment = getCurrentFragment();
        // With no page, no adapter yet, or a move already running, the request ends without a
        // dialog.
        if (fragment == null || fragment.adapter == null || trashInProgress) return;
        ArrayList selected = fragment.adapter.getSelectedItems();
        // An empty selection shows no dialog either.
        if (selected.isEmpty()) return;
        boolean duplicates = fragment.getSection() == 3;
        // The lambda captures the page and the selection as they were when the dialog opened; it
        // builds the MultiTaskHandler and passes onChoice whether this is the duplicates page.
        DialogHelper.showNoticeDialog(this, duplicates ? R.string.gallery_trash_duplicates_confirm : R.string.gallery_trash_confirm,
                R.string.gallery_trash_button, () -> new MultiTaskHandler(0, fragment, selected).onChoice(duplicates));
    }

    /** The page fragment of a section (1 to 3), or null while it has not been created. */
    public GalleryFragment findFragment(int section) {
        // Builds the tag FragmentPagerAdapter gives its pages from the pager's view id and the
        // zero-based position; section 2, for example, is looked up with position 1. The result is
        // null for a page the pager has not created.
        return (GalleryFragment) getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.gallery_pager + ":" + (section - 1));
    }

    public GalleryFragment getCurrentFragment() {
        // getCurrentItem is zero-based while sections start at 1, hence the +1; with no pager yet
        // the result is null.
        return viewPager == null ? null : findFragment(viewPager.getCurrentItem() + 1);
    }

    public GalleryFragment getGalleryFragment() {
        // Host callback, answered with the same lookup as getCurrentFragment.
        return getCurrentFragment();
    }

    /**
     * Files of section left the gallery (paths, or the items themselves). The other sections drop
     * the same files; the duplicates tab is loaded again, since its groups change.
     */
    public void onItemsRemoved(int section, ArrayList removed) {
        // Items and plain paths both reduce to paths, so callers may pass either kind or a mix.
        ArrayList<String> paths = toPaths(removed);
        for (int s = 1; s <= 3; s++) {
            GalleryFragment fragment = findFragment(s);
            // Pages not created yet or without a list are skipped.
            if (fragment == null || fragment.items == null) continue;
            // The duplicates page is never trimmed item by item: when anything was removed it is
            // marked unloaded and reloaded at once only if it is on screen (pager index 2). With
            // an empty removal it is left alone. Example: section 1 removes two photos; page 2
            // drops the matching paths, page 1 is skipped, and page 3 reloads if shown.
            if (s == 3 && !paths.isEmpty()) {
                thirdPageLoaded = false;
                if (viewPager.getCurrentItem() == 2) fragment.loadPage(2, getApplicationContext());
            } else if (s != section) {
                fragment.removeItems(fragment.findItemsByPaths(paths));
            }
        }
    }

    /** The viewer moved these paths out; every section drops them. */
    public void removeItems(int mode, List<String> paths) {
        // Unlike onItemsRemoved, every page, including the duplicates page, is trimmed directly,
        // and the paths are copied into a new list for each page.
        for (int s = 1; s <= 3; s++) {
            GalleryFragment fragment = findFragment(s);
            if (fragment != null && fragment.items != null) {
                fragment.removeItems(fragment.findItemsByPaths(new ArrayList<>(paths)));
            }
        }
        // When the change came from outside the duplicates page, that page is also flagged as not
        // loaded, since its groups may be out of date.
        if (mode != 3) thirdPageLoaded = false;
    }

    /**
     * Accepts a mixed list: a MediaItem2 gives its path, a String is taken as is, and anything
     * else is dropped. A null list yields an empty list, which callers treat as nothing removed.
     */
    static ArrayList<String> toPaths(ArrayList removed) {
        ArrayList<String> paths = new ArrayList<>();
        if (removed == null) return paths;
        for (Object o : removed) {
            if (o instanceof MediaItem2) paths.add(((MediaItem2) o).path);
            else if (o instanceof String) paths.add((String) o);
        }
        return paths;
    }

    /** The three tabs; the pager names their fragments "android:switcher:id:position". */
    public static final class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Kept only to resolve the tab titles.
         */
        private final Context context;

        public SectionsPagerAdapter(AppCompatActivity activity) {
            // With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches onResume,
            // so updateTitle, which requires isResumed, writes the subtitle for the shown page
            // only.
            super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.context = activity;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Pager positions 0 to 2 map to sections 1 to 3; the pager asks for a new item only
            // when no fragment with that position's tag exists yet.
            return GalleryFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The index must be 0 to 2; getCount keeps the pager within that range.
            int[] titles = {R.string.gallery_tab_received, R.string.gallery_tab_sent, R.string.gallery_tab_duplicates};
            return context.getString(titles[position]);
        }
    }

    /** Holder of the large-files chips. */
    public static final class Binding {
        public CheckGroup checkGroup;
    }

    /** Holder of the badges shown on the large-files bar. */
    public static final class BottomBar {
        public BadgeManager badgeManager;
    }

    /**
     * One tab: argument "section_number" 1 received, 2 sent, 3 duplicates. GalleryLoadTask fills
     * items; the LiveData sources feed GalleryLiveDataObserver.
     */
    public static class GalleryFragment extends Fragment {
        public AppDatabase database;
        /**
         * The adapter starts out sharing this list object; removePositions also handles an adapter
         * that holds a separate list.
         */
        public ArrayList items = new ArrayList<>();
        public MediaAdapter adapter;
        public GalleryLoadTask loadTask;
        /**
         * Wall-clock time of the last removal or change, set by removePositions and
         * onItemsChanged.
         */
        public long lastUpdateTime;
        public boolean sorting;
        /**
         * loading and sorting together decide whether updateEmptyView shows the progress bar.
         */
        public boolean loading;
        public boolean refreshing;
        /**
         * True between onViewCreated and onDestroyView; the show and update methods return early
         * otherwise, because their views may not exist.
         */
        public boolean viewCreated;
        public boolean barInitialized;
        /**
         * True only while the page is resumed.
         */
        public boolean active;
        /**
         * Shut down in onDestroyView when set.
         */
        public ExecutorService executor;
        public View rootView;
        public View largeFilesBar;
        public TextView largeFilesText;
        public View selectAllButton;
        public AppBarLayout appBarLayout;
        public RecyclerView recyclerView;
        public TextView emptyView;
        public ProgressBar progressBar;
        public SelectionController selectionController;
        public ActionController actionController;
        public final Binding binding = new Binding();
        public final BottomBar bottomBar = new BottomBar();
        /**
         * Bound to the main looper, so work posted here runs on the UI thread whichever thread
         * posts it.
         */
        public final Handler mainHandler = new Handler(Looper.getMainLooper());
        /** Kind 0: a new list to sort and show. */
        public final MutableLiveData<List> mediaList = new MutableLiveData<>();
        /** Kind 1: the number of large files. */
        public final MutableLiveData<Integer> largeFileCount = new MutableLiveData<>();
        /** Kind 2: a load is running. */
        public final MutableLiveData<Boolean> loadingState = new MutableLiveData<>();
        /** Kind 3: files changed on disk; the tab is loaded again. */
        public final MutableLiveData<GalleryItemEvent> itemEvents = new MutableLiveData<>();
        /** Kind 4: the large-files selection is active. */
        public final MutableLiveData<Boolean> selectAllVisible = new MutableLiveData<>();

        /**
         * The section goes into the arguments, not a field, so it survives the fragment being
         * recreated from saved state.
         */
        public static GalleryFragment newInstance(int section) {
            GalleryFragment fragment = new GalleryFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", section);
            fragment.setArguments(args);
            return fragment;
        }

        public int getSection() {
            // Falls back to 1 when arguments are missing, so a bare fragment acts as the received
            // page.
            return getArguments() != null ? getArguments().getInt("section_number", 1) : 1;
        }

        @Override
        public void onAttach(@NonNull Context context) {
            super.onAttach(context);
            database = AppDatabase.getInstance(context.getApplicationContext());
            // Creating the adapter at attach time means it exists before the view does.
            ensureAdapter();
        }

        /**
         * Creates the adapter once, and on every call refreshes its activity, section and the
         * shared viewMode. Calls from onAttach, onCreateView and loadPage therefore keep it
         * pointed at the current activity after recreation. The host activity must implement
         * GalleryHost, or the cast throws.
         */
        public final MediaAdapter ensureAdapter() {
            if (adapter == null) {
                adapter = new MediaAdapter();
                adapter.items = items;
            }
            if (getActivity() != null) {
                adapter.activity = getActivity();
                adapter.sliderListener = (GalleryHost) getActivity();
            }
            adapter.section = getSection();
            adapter.viewMode = GalleryActivity.viewMode;
            return adapter;
        }

        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.fragment_gallery, container, false);
            rootView = view;
            recyclerView = view.findViewById(R.id.gallery_list);
            emptyView = view.findViewById(R.id.gallery_empty);
            progressBar = view.findViewById(R.id.gallery_progress);
            largeFilesBar = view.findViewById(R.id.large_files_bar);
            largeFilesText = view.findViewById(R.id.large_files_text);
            selectAllButton = view.findViewById(R.id.main_fab_select_all);
            appBarLayout = view.findViewById(R.id.gallery_app_bar);
            ensureAdapter();
            // viewMode 5 gives a single-column list; every other type gives a three-column grid.
            recyclerView.setLayoutManager(GalleryActivity.viewMode == 5
                    ? new LinearLayoutManager(getContext()) : new GridLayoutManager(getContext(), 3));
            recyclerView.setAdapter(adapter);
            selectionController = new SelectionController(this);
            actionController = new ActionController(this);
            binding.checkGroup = new CheckGroup();
            // The large-files chip is the only member of the check group.
            binding.checkGroup.add(view.findViewById(R.id.chip_large_files));
            bottomBar.badgeManager = new BadgeManager(this);
            // The badge is registered under the select-all button's id, so it is looked up by that
            // id rather than by the badge view's own.
            bottomBar.badgeManager.badgesById.put(R.id.main_fab_select_all, new Badge(view.findViewById(R.id.large_files_badge)));
            // One listener class serves both controls: kind 0 handles the large-files chip and
            // kind 1 the select-all button.
            view.findViewById(R.id.chip_large_files).setOnClickListener(new GalleryClickListener(this, 0));
            selectAllButton.setOnClickListener(new GalleryClickListener(this, 1));
            return view;
        }

        @Override
        public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            viewCreated = true;
            // The observers are tied to the view lifecycle, so they are removed at onDestroyView
            // and added afresh when the view is recreated, without piling up.
            mediaList.observe(getViewLifecycleOwner(), new GalleryLiveDataObserver(this, 0));
            largeFileCount.observe(getViewLifecycleOwner(), new GalleryLiveDataObserver(this, 1));
            loadingState.observe(getViewLifecycleOwner(), new GalleryLiveDataObserver(this, 2));
            itemEvents.observe(getViewLifecycleOwner(), new GalleryLiveDataObserver(this, 3));
            selectAllVisible.observe(getViewLifecycleOwner(), new GalleryLiveDataObserver(this, 4));
            GalleryActivity activity = (GalleryActivity) requireActivity();
            // The first tab is loaded when it appears; the others when the pager selects them.
            if (getSection() == 1 && !activity.firstPageLoaded) {
                loadPage(0, activity.getApplicationContext());
            } else if (items != null && !items.isEmpty()) {
                showContent();
            } else {
                updateEmptyView();
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            active = true;
            updateTitle();
            // A sort changed in the settings is applied to the list already shown.
            String sort = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("sort", "1");
            if (adapter != null && adapter.searchQuery != null && !sort.equals(adapter.searchQuery)
                    && items != null && !items.isEmpty()) {
                mediaList.setValue(new ArrayList<>(items));
            }
        }

        @Override
        public void onPause() {
            active = false;
            super.onPause();
        }

        @Override
        public void onDestroyView() {
            viewCreated = false;
            barInitialized = false;
            // A running load is cancelled with interruption allowed. shutdown lets already queued
            // executor tasks finish but accepts no new ones.
            if (loadTask != null) loadTask.cancel(true);
            if (executor != null) executor.shutdown();
            super.onDestroyView();
        }

        /** Loads the tab at pager position (0 to 2) in the background. */
        public void loadPage(int position, Context context) {
            GalleryActivity activity = (GalleryActivity) getActivity();
            if (activity != null) {
                if (position == 0) activity.firstPageLoaded = true;
                else if (position == 1) activity.secondPageLoaded = true;
                else activity.thirdPageLoaded = true;
            }
            if (loadTask != null) loadTask.cancel(true);
            ensureAdapter();
            loading = true;
            loadingState.setValue(true);
            loadTask = new GalleryLoadTask(this, context);
            loadTask.execute();
        }

        public void reloadItems() {
            Context context = getContext();
            // getSection is one-based while loadPage takes a zero-based position; without a
            // context, as when detached, nothing loads.
            if (context != null) loadPage(getSection() - 1, context.getApplicationContext());
        }

        public void showContent() {
            if (!viewCreated) return;
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Recounts the large files and posts the count to largeFileCount.
            largeFileCount.setValue(countLargeFiles());
            updateTitle();
        }

        public void showEmptyView() {
            if (!viewCreated) return;
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // The empty view posts a count of 0 without counting.
            largeFileCount.setValue(0);
            updateTitle();
        }

        /**
         * Works without a view: the flag and LiveData are always updated, and the progress bar is
         * hidden only if it was found.
         */
        public void hideProgress() {
            loading = false;
            loadingState.setValue(false);
            if (progressBar != null) progressBar.setVisibility(View.GONE);
        }

        public void updateEmptyView() {
            if (!viewCreated) return;
            // The progress bar shows while loading or sorting, the empty text only when idle with
            // an empty list, and the list whenever it has items, even during a load. Example:
            // loading with 5 items shows the progress bar and the list and hides the empty text.
            boolean busy = loading || sorting;
            boolean empty = items == null || items.isEmpty();
            progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
            emptyView.setVisibility(!busy && empty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        }

        /** Shows the number of files and their size under the category name. */
        public void updateTitle() {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            // Only a resumed page writes the subtitle, so the neighbours kept alive by the pager
            // cannot overwrite the shown page's count.
            if (activity == null || !isResumed() || activity.getSupportActionBar() == null || items == null) return;
            activity.getSupportActionBar().setSubtitle(getString(R.string.gallery_subtitle, items.size(),
                    StorageHelper.formatSize(MediaAdapter.totalSize(items), " ")));
        }

        /** The order chosen in the "sort" preference. */
        public Comparator getComparator() {
            // The preference is read afresh on each call, so a changed setting applies to the next
            // sort; "1" and any unknown value use SortComparator(23).
            String sort = PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("sort", "1");
            switch (sort) {
                case "2": return new SortComparator(24);
                case "3": return new SortComparator(25);
                case "4": return new SortComparator(26);
                default: return new SortComparator(23);
            }
        }

        public int countLargeFiles() {
            // Items at or above the limit count, so with the default a file of exactly 10 MB
            // counts. Every item must be a MediaItem2, or the cast throws.
            long limit = largeFileLimit(getContext());
            int count = 0;
            if (items != null) {
                for (Object o : items) if (((MediaItem2) o).size >= limit) count++;
            }
            return count;
        }

        /** Bytes from the "gallery_large_file_mb" preference (10 MB when unset or not a number). */
        public static long largeFileLimit(Context context) {
            int mb = 10;
            try {
                // A non-numeric value, or null, throws NumberFormatException and keeps 10.
                mb = Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(context).getString("gallery_large_file_mb", "10"));
            } catch (NumberFormatException ignored) {
            }
            // The multiplication is done in long: a setting of 2048 gives 2,147,483,648 bytes, one
            // more than int can hold.
            return mb * 1024L * 1024L;
        }

        public void setSelectionMode(boolean selectionMode) {
            if (adapter == null) return;
            adapter.selectionMode = selectionMode;
            // Leaving selection clears every item's selected flag before the redraw; entering
            // selection keeps the existing flags.
            if (!selectionMode && items != null) {
                for (Object o : items) ((MediaItem2) o).selected = false;
            }
            adapter.notifyDataSetChanged();
            // The selection bars are updated only when the adapter belongs to a GalleryActivity.
            if (adapter.activity instanceof GalleryActivity) MediaAdapter.updateSelectionUi(adapter, selectionMode);
            updateTitle();
        }

        /** The select-all box: every item of the tab is selected, or none. */
        public void selectAll(boolean select) {
            if (adapter == null || items == null) return;
            for (Object o : items) ((MediaItem2) o).selected = select;
            // Selecting all also turns selection mode on, and clearing turns it off.
            adapter.selectionMode = select;
            adapter.notifyDataSetChanged();
            GalleryActivity activity = (GalleryActivity) requireActivity();
            if (!select) {
                MediaAdapter.updateSelectionUi(adapter, false);
                return;
            }
            // When selecting, the box's label shows the item count and total size of the whole
            // page; when clearing, updateSelectionUi resets the bars instead.
            activity.selectAllCheckBox.setText(String.format(getString(R.string.files_and_size_selected),
                    items.size(), StorageHelper.formatSize(MediaAdapter.totalSize(items), " ")));
        }

        public boolean isPremium() {
            return PremiumHelper.isPremium(requireContext());
        }

        /** The premium offer for a premium-only feature; its button opens the premium screen. */
        public void showPremiumDialog(String source) {
            // requireActivity throws when the page is detached. The source string reaches the
            // premium screen as its "source" extra.
            Activity activity = requireActivity();
            new AlertDialog.Builder(activity)
                    .setTitle(R.string.premium_feature_title)
                    .setMessage(R.string.premium_feature_message)
                    .setPositiveButton(R.string.premium_feature_button, (d, w) ->
                            activity.startActivity(new Intent(activity, PremiumActivity.class).putExtra("source", source)))
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        }

        /** The items of this tab whose path is in paths. */
        public ArrayList<MediaItem2> findItemsByPaths(ArrayList<String> paths) {
            // Paths are matched exactly with ArrayList.contains, one scan per item, so n items and
            // m paths take up to n times m comparisons; a null list or null paths give an empty
            // result.
            ArrayList<MediaItem2> found = new ArrayList<>();
            if (items == null || paths == null) return found;
            for (Object o : items) {
                MediaItem2 item = (MediaItem2) o;
                if (paths.contains(item.path)) found.add(item);
            }
            return found;
        }

        /** Drops the given items from the list and updates the grid. */
        public void removeItems(ArrayList removed) {
            // Null or empty input does nothing; the items are turned into positions by path before
            // removal.
            if (removed == null || removed.isEmpty() || items == null) return;
            removePositions(findPositions(removed));
        }

        /**
         * Positions come out ascending because the list is scanned front to back, which
         * removePositions relies on; items is assumed non-null, as removeItems checks.
         */
        public int[] findPositions(ArrayList removed) {
            ArrayList<String> paths = toPaths(removed);
            ArrayList<Integer> positions = new ArrayList<>();
            for (int i = 0; i < items.size(); i++) {
                if (paths.contains(((MediaItem2) items.get(i)).path)) positions.add(i);
            }
            int[] result = new int[positions.size()];
            for (int i = 0; i < result.length; i++) result[i] = positions.get(i);
            return result;
        }

        /** Removes the rows at these positions (ascending), last first, and keeps the view there. */
        public void removePositions(int[] positions) {
            if (positions == null || positions.length == 0) return;
            // Removing from the end keeps the earlier positions valid: removing 2 and then 5 would
            // shift the old 5 to 4, while removing 5 and then 2 does not.
            for (int i = positions.length - 1; i >= 0; i--) {
                int p = positions[i];
                // Out-of-range positions are skipped instead of throwing.
                if (p < 0 || p >= items.size()) continue;
                items.remove(p);
                // When the adapter shares the list, the item is already gone from it; a separate
                // adapter list is trimmed at the same position, which requires both lists to be in
                // the same order.
                if (adapter != null && adapter.items != items) adapter.items.remove(p);
                if (adapter != null) adapter.notifyItemRemoved(p);
            }
            lastUpdateTime = System.currentTimeMillis();
            if (items.isEmpty()) showEmptyView();
            else if (viewCreated) {
                largeFileCount.setValue(countLargeFiles());
                // On the next frame, ViewPostFrameCallback gets the first removed position, capped
                // at the new last index. Example: removing positions 8 and 9 of 10 items leaves 8
                // items, so min(8, 7) gives 7.
                Choreographer.getInstance().postFrameCallback(new ViewPostFrameCallback(this, Math.min(positions[0], items.size() - 1)));
            }
            updateTitle();
        }

        /** The viewer changed this tab's files. */
        public void onItemsChanged(int mode, Activity activity) {
            // The list itself is not touched here; only the time stamp, the visibility of the
            // views and the subtitle are refreshed.
            lastUpdateTime = System.currentTimeMillis();
            updateEmptyView();
            updateTitle();
        }

        /** Voice notes (API < 30): the files in the dated sub-folders of path. */
        public static ArrayList loadVoiceNotes(String path, boolean includeHidden) {
            return listSubFolders(path, includeHidden);
        }

        /** Video notes (API < 30): the files in the dated sub-folders of path. */
        public static ArrayList loadVideoNotes(String path, boolean includeHidden) {
            return listSubFolders(path, includeHidden);
        }

        /**
         * Walks one level down: a direct file of path is taken as is, a folder contributes its
         * direct files, and deeper folders are ignored. Empty files are skipped, and hidden ones
         * unless includeHidden is set. Example: path/week1/a.opus is listed, path/week1/old/b.opus
         * is not.
         */
        static ArrayList listSubFolders(String path, boolean includeHidden) {
            ArrayList<MediaItem2> items = new ArrayList<>();
            File[] children = new File(path).listFiles();
            // listFiles returns null for a missing path, a path that is not a folder, or an I/O
            // error, giving an empty result; an unreadable sub-folder is skipped the same way.
            if (children == null) return items;
            for (File child : children) {
                File[] files = child.isDirectory() ? child.listFiles() : new File[]{child};
                if (files == null) continue;
                for (File file : files) {
                    if (file.isFile() && file.length() > 0L && (includeHidden || !file.isHidden())) {
                        MediaItem2 item = new MediaItem2();
                        item.name = file.getName();
                        item.path = file.getAbsolutePath();
                        item.size = file.length();
                        item.lastModified = file.lastModified();
                        // The MIME type is derived from the path alone, not from the file's
                        // content.
                        item.mimeType = StorageHelper.getMimeType(item.path);
                        items.add(item);
                    }
                }
            }
            return items;
        }
    }
}
