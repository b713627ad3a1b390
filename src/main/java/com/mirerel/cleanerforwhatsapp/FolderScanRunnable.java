/*
 * Runs one folder scan of one media category on a pool thread and reports it to the activity. Each
 * category uses three tasks sharing one slots array and one finishedCount: the main-folder task
 * fills slot 0, the Sent task fills slot 1, adding the Private folder inside Sent, and the Private
 * task fills slot 2. Every task first obtains the known set from MainActivity.awaitResult with the
 * shared latch and reference, then calls scanFolder. After its scan each task calls updateCategory
 * with all three slots and a flag that is true only for the task that finishes third.
 */
package com.mirerel.cleanerforwhatsapp;

import android.net.Uri;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Pool task that scans one folder of a category and stores its result
 * (main folder, sent folder, private folder) in the shared array.
 */
public final class FolderScanRunnable implements Runnable {
    /**
     * Default is the Audio main folder; 0 and 1 are Audio Sent and Private; 2 to 4 are Documents
     * main, Sent and Private; 5 to 7 are Animated Gifs; 8 to 10 are Images; 11 to 13 are Video,
     * always in main, Sent, Private order.
     */
    public final int kind;
    public final MainActivity activity;
    public final CountDownLatch latch;
    /**
     * Paired with latch and read only through MainActivity.awaitResult, which returns the known
     * set handed to every scan.
     */
    public final AtomicReference resultRef;
    public final Uri treeUri;
    /**
     * Shared by the three tasks of one category; each writes only its own index, 0 for main, 1 for
     * Sent and 2 for Private, and every task reads all three.
     */
    public final String[] slots;
    public final SessionState session;
    /**
     * Shared by the three tasks of one category; only the task whose increment returns 3 reports
     * complete, so with fewer than three tasks on one counter no report is ever complete.
     */
    public final AtomicInteger finishedCount;

    /**
     * The latch, reference, slots, session and counter must be the same objects for the three
     * tasks of a category, or their slots and completion count are not combined.
     */
    public FolderScanRunnable(MainActivity activity, CountDownLatch latch, AtomicReference resultRef, Uri treeUri,
                              String[] slots, SessionState session, AtomicInteger finishedCount, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.latch = latch;
        this.resultRef = resultRef;
        this.treeUri = treeUri;
        this.slots = slots;
        this.session = session;
        this.finishedCount = finishedCount;
    }

    @Override
    public final void run() {
        // The category ids passed to updateCategory are Images 1, Video 2, Audio 3, Documents 5
        // and Animated Gifs 6, each paired with its string resource.
        switch (this.kind) {
            case 0: {
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                Uri localUri = this.treeUri;
                String[] slots = this.slots;
                // Sent and Private tasks skip scanning when treeUri is null, leaving their slot as
                // it was, but they still count themselves and report.
                if (localUri != null) {
                    // The reference is filled by scanFolder and afterwards cast to Uri and given
                    // to scanPrivateFolder, which scans the Private folder inside Sent.
                    AtomicReference sentResult = new AtomicReference<>();
                    SessionState session = this.session;
                    slots[1] = mainActivity.scanFolder(localUri, 0, session, null, "Audio/Sent/children", known, sentResult);
                    String privateInSent = mainActivity.scanPrivateFolder((Uri) sentResult.get(), session, "Audio/Sent/Private/children", known);
                    if (privateInSent != null) {
                        // addSizes combines the Private-in-Sent result with the Sent result, so
                        // slot 1 covers both folders; when scanPrivateFolder returns null, slot 1
                        // keeps the Sent result alone.
                        slots[1] = MainActivity.addSizes(slots[1], privateInSent);
                    }
                }
                // incrementAndGet runs exactly once per task, so only the last of the three passes
                // true. The slots are read after it, so that report holds every sibling result.
                // Earlier calls pass the slots filled so far, which may not yet hold them.
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                // Every Audio task reports with category 3 and R.string.category_audio, so
                // updateCategory gets the same pair from all three.
                mainActivity.updateCategory(3, slots[0], slots[1], slots[2], complete, R.string.category_audio);
                return;
            }
            case 1: {
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                Uri localUri = this.treeUri;
                String[] slots = this.slots;
                if (localUri != null) {
                    // The Private scan receives no reference for a sub-folder, and its result goes
                    // straight into slot 2.
                    slots[2] = mainActivity.scanFolder(localUri, 0, this.session, null, "Audio/Private/children", known, null);
                }
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                mainActivity.updateCategory(3, slots[0], slots[1], slots[2], complete, R.string.category_audio);
                return;
            }
            case 2: {
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                // Main-folder kinds have no null check and pass treeUri to scanFolder as it is.
                String scanResult = mainActivity.scanFolder(this.treeUri, 0, this.session, null, "Documents/children", known, null);
                String[] slots = this.slots;
                slots[0] = scanResult;
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                // The fresh result is passed directly rather than read back from slots[0]; sibling
                // slots may still be unfilled when this runs early.
                mainActivity.updateCategory(5, scanResult, slots[1], slots[2], complete, R.string.category_documents);
                return;
            }
            case 3: {
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                Uri localUri = this.treeUri;
                String[] slots = this.slots;
                if (localUri != null) {
                    AtomicReference sentResult = new AtomicReference<>();
                    SessionState session = this.session;
                    // Same Sent-then-Private-in-Sent sequence as the Audio Sent task, using the
                    // Documents paths.
                    slots[1] = mainActivity.scanFolder(localUri, 0, session, null, "Documents/Sent/children", known, sentResult);
                    String privateInSent = mainActivity.scanPrivateFolder((Uri) sentResult.get(), session, "Documents/Sent/Private/children", known);
                    if (privateInSent != null) {
                        slots[1] = MainActivity.addSizes(slots[1], privateInSent);
                    }
                }
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                // Documents reports use category 5 and R.string.category_documents.
                mainActivity.updateCategory(5, slots[0], slots[1], slots[2], complete, R.string.category_documents);
                return;
            }
            case 4: {
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                Uri localUri = this.treeUri;
                String[] slots = this.slots;
                if (localUri != null) {
                    slots[2] = mainActivity.scanFolder(localUri, 0, this.session, null, "Documents/Private/children", known, null);
                }
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                mainActivity.updateCategory(5, slots[0], slots[1], slots[2], complete, R.string.category_documents);
                return;
            }
            case 5: {
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                String scanResult = mainActivity.scanFolder(this.treeUri, 0, this.session, null, "Animated Gifs/children", known, null);
                String[] slots = this.slots;
                slots[0] = scanResult;
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                // Animated Gifs reports use category 6 and R.string.category_gifs.
                mainActivity.updateCategory(6, scanResult, slots[1], slots[2], complete, R.string.category_gifs);
                return;
            }
            case 6: {
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                Uri localUri = this.treeUri;
                String[] slots = this.slots;
                if (localUri != null) {
                    AtomicReference sentResult = new AtomicReference<>();
                    SessionState session = this.session;
                    slots[1] = mainActivity.scanFolder(localUri, 0, session, null, "Animated Gifs/Sent/children", known, sentResult);
                    // The Private folder under Animated Gifs/Sent is counted into slot 1, not into
                    // the Private slot 2.
                    String privateInSent = mainActivity.scanPrivateFolder((Uri) sentResult.get(), session, "Animated Gifs/Sent/Private/children", known);
                    if (privateInSent != null) {
                        slots[1] = MainActivity.addSizes(slots[1], privateInSent);
                    }
                }
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                mainActivity.updateCategory(6, slots[0], slots[1], slots[2], complete, R.string.category_gifs);
                return;
            }
            case 7: {
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                Uri localUri = this.treeUri;
                String[] slots = this.slots;
                if (localUri != null) {
                    slots[2] = mainActivity.scanFolder(localUri, 0, this.session, null, "Animated Gifs/Private/children", known, null);
                }
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                mainActivity.updateCategory(6, slots[0], slots[1], slots[2], complete, R.string.category_gifs);
                return;
            }
            case 8: {
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                String scanResult = mainActivity.scanFolder(this.treeUri, 0, this.session, null, "Images/children", known, null);
                String[] slots = this.slots;
                slots[0] = scanResult;
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                // Images reports use category 1 and R.string.category_images.
                mainActivity.updateCategory(1, scanResult, slots[1], slots[2], complete, R.string.category_images);
                return;
            }
            case 9: {
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                Uri localUri = this.treeUri;
                String[] slots = this.slots;
                if (localUri != null) {
                    AtomicReference sentResult = new AtomicReference<>();
                    SessionState session = this.session;
                    // The Images Sent scan passes sentResult so the Private folder inside Sent can
                    // be scanned next.
                    slots[1] = mainActivity.scanFolder(localUri, 0, session, null, "Images/Sent/children", known, sentResult);
                    String privateInSent = mainActivity.scanPrivateFolder((Uri) sentResult.get(), session, "Images/Sent/Private/children", known);
                    if (privateInSent != null) {
                        slots[1] = MainActivity.addSizes(slots[1], privateInSent);
                    }
                }
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                mainActivity.updateCategory(1, slots[0], slots[1], slots[2], complete, R.string.category_images);
                return;
            }
            case 10: {
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                Uri localUri = this.treeUri;
                String[] slots = this.slots;
                if (localUri != null) {
                    slots[2] = mainActivity.scanFolder(localUri, 0, this.session, null, "Images/Private/children", known, null);
                }
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                mainActivity.updateCategory(1, slots[0], slots[1], slots[2], complete, R.string.category_images);
                return;
            }
            case 11: {
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                String scanResult = mainActivity.scanFolder(this.treeUri, 0, this.session, null, "Video/children", known, null);
                String[] slots = this.slots;
                slots[0] = scanResult;
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                // Video reports use category 2 and R.string.category_video.
                mainActivity.updateCategory(2, scanResult, slots[1], slots[2], complete, R.string.category_video);
                return;
            }
            case 12: {
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                Uri localUri = this.treeUri;
                String[] slots = this.slots;
                if (localUri != null) {
                    AtomicReference sentResult = new AtomicReference<>();
                    SessionState session = this.session;
                    // The Video Sent result and its Private-in-Sent part are combined into slot 1
                    // in the same way as for the other categories.
                    slots[1] = mainActivity.scanFolder(localUri, 0, session, null, "Video/Sent/children", known, sentResult);
                    String privateInSent = mainActivity.scanPrivateFolder((Uri) sentResult.get(), session, "Video/Sent/Private/children", known);
                    if (privateInSent != null) {
                        slots[1] = MainActivity.addSizes(slots[1], privateInSent);
                    }
                }
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                mainActivity.updateCategory(2, slots[0], slots[1], slots[2], complete, R.string.category_video);
                return;
            }
            case 13: {
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                Uri localUri = this.treeUri;
                String[] slots = this.slots;
                if (localUri != null) {
                    // The Video Private scan fills slot 2 only when treeUri is non-null.
                    slots[2] = mainActivity.scanFolder(localUri, 0, this.session, null, "Video/Private/children", known, null);
                }
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                mainActivity.updateCategory(2, slots[0], slots[1], slots[2], complete, R.string.category_video);
                return;
            }
            default: {
                // Any kind outside 0 to 13 lands here and is handled as the Audio main-folder
                // scan, writing slot 0 and reporting category 3.
                Set known = MainActivity.awaitResult(this.latch, this.resultRef);
                MainActivity mainActivity = this.activity;
                String scanResult = mainActivity.scanFolder(this.treeUri, 0, this.session, null, "Audio/children", known, null);
                String[] slots = this.slots;
                slots[0] = scanResult;
                boolean complete = this.finishedCount.incrementAndGet() == 3;
                mainActivity.updateCategory(3, scanResult, slots[1], slots[2], complete, R.string.category_audio);
                return;
            }
        }
    }

    /**
     * Assigns the same fields as the first constructor. Only the parameter order differs, with
     * slots before treeUri, and that order selects which constructor is called.
     */
    public FolderScanRunnable(MainActivity activity, CountDownLatch latch, AtomicReference resultRef, String[] slots,
                              Uri treeUri, SessionState session, AtomicInteger finishedCount, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.latch = latch;
        this.resultRef = resultRef;
        this.slots = slots;
        this.treeUri = treeUri;
        this.session = session;
        this.finishedCount = finishedCount;
    }
}
