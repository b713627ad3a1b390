/*
 * Keeps an in-memory copy of the trashed rows (entries) and the ids the user picked (selectedIds),
 * and reconciles the two whenever the index changes. Room's invalidation tracker reruns the trash
 * query on every change to fileentity. TrashListUpdater pushes whatever list is in trashItems into
 * showEntries, which drops selected ids that have disappeared. Restore and delete copy the
 * selection and set busy, so taps and buttons are ignored meanwhile. They then run on the shared
 * single-thread executor and report back on the UI thread.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.lifecycle.LiveData;
import androidx.media3.datasource.BackgroundTask;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.room.util.DBUtil;

import com.mirerel.cleanerforwhatsapp.database.AppDatabase;
import com.mirerel.cleanerforwhatsapp.shared.AdManager;
import com.mirerel.cleanerforwhatsapp.shared.FileOperations;
import com.mirerel.cleanerforwhatsapp.shared.PremiumHelper;
import com.mirerel.cleanerforwhatsapp.shared.SnackbarUtils;
import com.mirerel.cleanerforwhatsapp.shared.StorageHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callbacks.DispatchCallback;
import app.callbacks.RunnableDispatcher;
import app.callbacks.StartupTask;
import app.query.FileEntry;
import app.query.FileRepository;
import app.query.TrashQuery;

/**
 * The app's trash: the trashed rows of the file index with name, size and trash date. Tapping rows
 * selects them; the bottom bar restores the selection to where it came from or deletes it for
 * good, and a row's delete button deletes that one file. Work runs on {@link #executor}.
 */
public class TrashActivity extends AppCompatActivity {
    /**
     * Static, so every TrashActivity instance shares one worker thread: restores and deletes run
     * one at a time in the order they were submitted, even across a recreated screen.
     */
    public static ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * The list last delivered for display; TrashListUpdater hands it to showEntries, which copies
     * it into entries.
     */
    public List trashItems = new ArrayList();
    public final ArrayList<FileEntry> entries = new ArrayList<>();
    /**
     * The selection is kept by row id, not by position, so it survives reloads that reorder or
     * shrink the list.
     */
    public final HashSet<Integer> selectedIds = new HashSet<>();
    public Handler handler;
    public TrashListUpdater refreshRunnable;
    public View loadingView;
    public View actionButton;
    public View bottomBar;
    public View restoreButton;
    public View deleteButton;
    public TextView emptyView;
    public RecyclerView list;
    public TrashAdapter adapter;
    /**
     * True while a restore or delete runs; toggle, restoreSelected and confirmDelete ignore input
     * while it is set.
     */
    public boolean busy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trash);
        setTitle(R.string.trash_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        loadingView = findViewById(R.id.trash_loading);
        bottomBar = findViewById(R.id.trash_bottom_bar);
        restoreButton = findViewById(R.id.trash_restore);
        deleteButton = findViewById(R.id.trash_delete);
        emptyView = findViewById(R.id.trash_empty);
        list = findViewById(R.id.trash_list);
        adapter = new TrashAdapter(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        restoreButton.setOnClickListener(v -> restoreSelected());
        // The bottom-bar button passes single=false, so the whole selection is deleted as one
        // batch.
        deleteButton.setOnClickListener(v -> confirmDelete(selectedEntries(), false));
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.trash_root),
                new DispatchCallback(this, null, findViewById(R.id.trash_spacer), 0));

        // The ad host's trash slot (hidden for premium users).
        AdManager.getInstance(this).loadNativeTrash(findViewById(R.id.lnAdv), findViewById(R.id.lnAdvMsg),
                findViewById(R.id.trashBannerAds), true);

        // A main-looper handler, so a posted refreshRunnable touches views on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        refreshRunnable = new TrashListUpdater(this);
        // The list follows the index: every change of the table reloads the trashed rows.
        LiveData liveData = AppDatabase.getInstance(this).getInvalidationTracker()
                .createLiveData(new String[]{"fileentity"}, false, new TrashQuery(0, 0L));
        // The observer is bound to this activity's lifecycle, so results arrive only while the
        // activity is started, and the observer is removed on destroy.
        liveData.observe(this, new ObservedChangeHandler(this, 2));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /** Shows the given trashed rows; the selection keeps only rows that are still there. */
    public void showEntries(List items) {
        // entries is rebuilt from scratch, and ids collects the ids present in the new result.
        entries.clear();
        HashSet<Integer> ids = new HashSet<>();
        for (Object item : items) {
            FileEntry entry = (FileEntry) item;
            entries.add(entry);
            ids.add(entry.id);
        }
        // Example: with selection {3, 7} and new rows 3 and 5, the selection becomes {3} and the
        // bar stays visible.
        selectedIds.retainAll(ids);
        // The whole list was replaced, so every row is rebound.
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        updateSelection();
    }

    public void toggle(FileEntry entry) {
        if (busy) {
            return;
        }
        // remove returns false when the id was not selected, so one call flips the state: selected
        // rows are unselected and the others are added.
        if (!selectedIds.remove(entry.id)) {
            selectedIds.add(entry.id);
        }
        // Only the tapped row rebinds, which refreshes its checkbox.
        adapter.notifyItemChanged(entries.indexOf(entry));
        updateSelection();
    }

    public void updateSelection() {
        // The restore/delete bar shows only while at least one row is selected.
        bottomBar.setVisibility(selectedIds.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public ArrayList<FileEntry> selectedEntries() {
        ArrayList<FileEntry> selected = new ArrayList<>();
        // Walks entries rather than selectedIds, so the result follows list order and contains
        // only rows that are still shown.
        for (FileEntry entry : entries) {
            if (selectedIds.contains(entry.id)) {
                selected.add(entry);
            }
        }
        return selected;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
        // Disabling the buttons adds to the busy checks in the handlers themselves.
        restoreButton.setEnabled(!busy);
        deleteButton.setEnabled(!busy);
    }

    /** The list's last row stays above the navigation bar. */
    public void applyBottomInset(int bottomPx) {
        list.setPadding(list.getPaddingLeft(), list.getPaddingTop(), list.getPaddingRight(), bottomPx);
    }

    /** Drops the row of a file deleted for good (its trash copy path) from the list. */
    public void removeEntry(String path) {
        // Stops at the first row with the same path. notifyItemRemoved leaves the other rows bound
        // instead of rebinding them all. If nothing matches, only the empty view and the bar are
        // refreshed.
        for (int i = 0; i < entries.size(); i++) {
            if (TextUtils.equals(entries.get(i).path, path)) {
                selectedIds.remove(entries.get(i).id);
                entries.remove(i);
                adapter.notifyItemRemoved(i);
                break;
            }
        }
        emptyView.setVisibility(entries.isEmpty() ? View.VISIBLE : View.GONE);
        updateSelection();
    }

    /** Puts the selected files back where they came from and marks their rows as not trashed. */
    public void restoreSelected() {
        // The selection is copied on the UI thread before the background work starts, so later
        // reloads of entries do not change what gets restored.
        final ArrayList<FileEntry> selected = selectedEntries();
        if (busy || selected.isEmpty()) {
            return;
        }
        loadingView.setVisibility(View.VISIBLE);
        setBusy(true);
        final Context context = getApplicationContext();
        executor.execute(() -> {
            int restored = 0;
            FileRepository repository = AppDatabase.getInstance(context).fileRepository();
            for (FileEntry entry : selected) {
                // Each file is tried on its own: a null result or an exception counts as a failure
                // for that file, and the loop moves on to the next one.
                try {
                    FileEntry done = (FileEntry) new BackgroundTask(2, context, entry).call();
                    if (done != null) {
                        repository.insertEntity(0L, done.id, false, null, done.name);
                        repository.updateDocument(done.id, done.documentId);
                        restored++;
                    }
                } catch (Exception e) {
                    Log.w("MediaTrashManager", "restore failed for " + entry.path, e);
                }
            }
            // Runs only when at least one file came back; after a total failure the sync time and
            // StartupTask(3) are skipped.
            if (restored > 0) {
                // The home screen reloads its sizes from the index when it comes back.
                StorageHelper.recordRoomSyncTime(context);
                new StartupTask(3).run();
            }
            // The count is copied into an effectively final local so the UI lambda can capture it.
            final int count = restored;
            runOnUiThread(() -> onRestored(count, selected.size()));
        });
    }

    public void onRestored(int count, int total) {
        loadingView.setVisibility(View.GONE);
        setBusy(false);
        // total is never 0 here, because restoreSelected returns early on an empty selection.
        // Example: 3 of 3 shows the plural restored message, 2 of 3 the partial notice, and 0 of 3
        // the failure notice.
        if (count == total) {
            SnackbarUtils.showMessageSnackbar(this, getResources().getQuantityString(R.plurals.trash_restored, count, count),
                    !PremiumHelper.isPremium(this));
        } else if (count > 0) {
            SnackbarUtils.showMessageSnackbar(this, getString(R.string.trash_partial_restore), false);
        } else {
            SnackbarUtils.showMessageSnackbar(this, getString(R.string.trash_restore_failed), false);
        }
    }

    /** Asks before deleting for good: one row goes through kind 7, a selection through kind 6. */
    public void confirmDelete(final ArrayList<FileEntry> selected, final boolean single) {
        // The same guards as restore: nothing happens while busy or when there are no rows.
        if (busy || selected.isEmpty()) {
            return;
        }
        // The message is pluralised on the number of rows. The positive button starts the
        // deletion; the negative one only closes the dialog.
        new AlertDialog.Builder(this)
                .setTitle(R.string.trash_delete_title)
                .setMessage(getResources().getQuantityString(R.plurals.trash_delete_message, selected.size(), selected.size()))
                .setPositiveButton(R.string.trash_delete, (dialog, which) -> deleteForGood(selected, single))
                .setNegativeButton(R.string.trash_cancel, null)
                .show();
    }

    public void deleteForGood(final ArrayList<FileEntry> selected, final boolean single) {
        // There is no guard here; it relies on the checks confirmDelete made before showing the
        // dialog.
        loadingView.setVisibility(View.VISIBLE);
        setBusy(true);
        final Context context = getApplicationContext();
        executor.execute(() -> {
            int deleted = 0;
            for (FileEntry entry : selected) {
                if (deleteEntry(context, entry)) {
                    deleted++;
                }
            }
            // single comes only from a row's own delete button. The one-row case passes that row's
            // path, and the batch passes the whole list, each together with the count actually
            // deleted.
            if (single) {
                runOnUiThread(new RunnableDispatcher(deleted, this, 7, selected.get(0).path));
            } else {
                runOnUiThread(new RunnableDispatcher(deleted, this, 6, selected));
            }
        });
    }

    /** Deletes the trash copy and then the row; a copy that is already gone only loses its row. */
    public static boolean deleteEntry(Context context, FileEntry entry) {
        // Runs on the executor thread, and the database call below blocks that thread until it
        // finishes.
        File file = FileOperations.resolveLocalFile(entry);
        // A copy that cannot be resolved or no longer exists falls through to the row deletion.
        // Only a failed delete of an existing file keeps the row and returns false.
        if (file != null && file.exists() && !file.delete()) {
            return false;
        }
        DBUtil.performBlocking(AppDatabase.getInstance(context), false, true, new TrashQuery(1, entry.id));
        return true;
    }

    /** The trashed rows: tap selects, the delete button deletes that file. */
    public static final class TrashAdapter extends RecyclerView.Adapter<TrashAdapter.Holder> {
        public final TrashActivity activity;

        public TrashAdapter(TrashActivity activity) {
            this.activity = activity;
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_trash, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final FileEntry entry = activity.entries.get(position);
            // The name comes from originalName, then name, then the last segment of the path.
            // Example: a path ending in /abc.jpg with both names empty shows abc.jpg.
            String name = !TextUtils.isEmpty(entry.originalName) ? entry.originalName
                    : !TextUtils.isEmpty(entry.name) ? entry.name : new File(String.valueOf(entry.path)).getName();
            holder.name.setText(name);
            holder.details.setText(activity.getString(R.string.trash_item_details, StorageHelper.formatSize(entry.size, " "),
                    DateFormat.getDateFormat(activity).format(entry.trashedAt)));
            // The check state is read from selectedIds on every bind, because holders are reused
            // for other rows.
            holder.check.setChecked(activity.selectedIds.contains(entry.id));
            // Listeners are set on every bind so that they capture this position's entry rather
            // than one from an earlier use of the holder.
            holder.itemView.setOnClickListener(v -> activity.toggle(entry));
            holder.check.setOnClickListener(v -> activity.toggle(entry));
            holder.delete.setOnClickListener(v -> {
                ArrayList<FileEntry> one = new ArrayList<>();
                one.add(entry);
                // single=true makes this a one-row delete that does not depend on the current
                // selection.
                activity.confirmDelete(one, true);
            });
        }

        @Override
        public int getItemCount() {
            return activity.entries.size();
        }

        public static final class Holder extends RecyclerView.ViewHolder {
            public final CheckBox check;
            public final TextView name;
            public final TextView details;
            public final View delete;

            public Holder(View itemView) {
                super(itemView);
                check = itemView.findViewById(R.id.trash_item_check);
                name = itemView.findViewById(R.id.trash_item_name);
                details = itemView.findViewById(R.id.trash_item_details);
                delete = itemView.findViewById(R.id.trash_item_delete);
            }
        }
    }
}
