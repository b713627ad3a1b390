/*
 * Runs one of several deferred jobs, chosen by kind. Kinds 0 to 6 each scan one subfolder under a
 * tree Uri for MainActivity. Each uses the folder set that MainActivity.awaitResult yields from
 * the shared latch and result reference, stores the scan result in the caller's one-element names
 * array, and hands it to publishResult with a category code and a title resource. Any other kind
 * passes the six fields, cast to the library types it takes, to the static j_2.b in the mediation
 * library. The fields are typed Object because their meaning depends on kind.
 */
package com.mirerel.cleanerforwhatsapp;

import android.content.Context;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.v3_2;

import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

public final class DeferredRunnable implements Runnable {
    /**
     * Selects the branch in run and decides how each Object field below is cast. The category code
     * sent to publishResult is not the kind: kind 2, for example, scans WallPaper/children and
     * publishes with code 7.
     */
    public final int kind;
    public final KeyEvent.Callback host;
    /**
     * For kinds 0 to 6 this is a CountDownLatch and resultRef is an AtomicReference; both go to
     * MainActivity.awaitResult to obtain the folder set the scan uses.
     */
    public final Object latch;
    public final Object resultRef;
    /**
     * For scan kinds this is a String array whose element 0 receives the scan result, so the
     * creator of this runnable can read the result after run returns.
     */
    public final Object names;
    public final Object uri;
    public final Object state;

    public DeferredRunnable(KeyEvent.Callback host, Object latch, Object resultRef, Object names, Object uri, Object state, int kind) {
        this.kind = kind;
        this.host = host;
        this.latch = latch;
        this.resultRef = resultRef;
        this.names = names;
        this.uri = uri;
        this.state = state;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                MainActivity activity = (MainActivity) this.host;
                // The assignment both stores the result in names[0] and passes the same value to
                // publishResult. awaitResult is evaluated as an argument, so it completes before
                // scanFolder starts.
                activity.publishResult(10, R.string.category_stickers, ((String[]) this.names)[0] = activity.scanFolder((Uri) this.uri, 0, (SessionState) this.state, null, "Stickers/children", MainActivity.awaitResult((CountDownLatch) this.latch, (AtomicReference) this.resultRef), null));
                break;
            }
            case 1: {
                MainActivity activity = (MainActivity) this.host;
                activity.publishResult(11, R.string.category_statuses, ((String[]) this.names)[0] = activity.scanFolder((Uri) this.uri, 0, (SessionState) this.state, null, "Statuses/children", MainActivity.awaitResult((CountDownLatch) this.latch, (AtomicReference) this.resultRef), null));
                break;
            }
            case 2: {
                MainActivity activity = (MainActivity) this.host;
                activity.publishResult(7, R.string.category_wallpaper, ((String[]) this.names)[0] = activity.scanFolder((Uri) this.uri, 0, (SessionState) this.state, null, "WallPaper/children", MainActivity.awaitResult((CountDownLatch) this.latch, (AtomicReference) this.resultRef), null));
                break;
            }
            case 3: {
                MainActivity activity = (MainActivity) this.host;
                activity.publishResult(8, R.string.category_profile_photos, ((String[]) this.names)[0] = activity.scanFolder((Uri) this.uri, 0, (SessionState) this.state, null, "Profile Photos/children", MainActivity.awaitResult((CountDownLatch) this.latch, (AtomicReference) this.resultRef), null));
                break;
            }
            case 4: {
                MainActivity activity = (MainActivity) this.host;
                SessionState sessionState = (SessionState) this.state;
                String[] results = (String[]) this.names;
                Uri uri = (Uri) this.uri;
                Set folders = MainActivity.awaitResult((CountDownLatch) this.latch, (AtomicReference) this.resultRef);
                // Unlike the other scans, voice notes install a fresh ThrottleState and set the
                // session's active type and title for the length of the scan, so code reading the
                // session sees which category is in progress. These fields go back to null and -1
                // before the result is published.
                ThrottleState throttleState = new ThrottleState();
                sessionState.throttle = throttleState;
                sessionState.activeType = 4;
                sessionState.activeTitleRes = R.string.category_voice_notes;
                results[0] = activity.scanFolder(uri, 0, sessionState, throttleState, "Voice Notes/children", folders, null);
                sessionState.throttle = null;
                sessionState.activeType = -1;
                sessionState.activeTitleRes = -1;
                activity.publishResult(4, R.string.category_voice_notes, results[0]);
                break;
            }
            case 5: {
                MainActivity activity = (MainActivity) this.host;
                activity.publishResult(9, R.string.category_databases, ((String[]) this.names)[0] = activity.scanFolder((Uri) this.uri, 0, (SessionState) this.state, null, "Databases/children", MainActivity.awaitResult((CountDownLatch) this.latch, (AtomicReference) this.resultRef), null));
                break;
            }
            case 6: {
                MainActivity activity = (MainActivity) this.host;
                activity.publishResult(12, R.string.category_video_notes, ((String[]) this.names)[0] = activity.scanFolder((Uri) this.uri, 0, (SessionState) this.state, null, "Video Notes/children", MainActivity.awaitResult((CountDownLatch) this.latch, (AtomicReference) this.resultRef), null));
                break;
            }
            default:
                // Any kind outside 0 to 6 reuses the fields by position for a library call, so
                // here host, latch and the others do not hold the scan objects their names
                // suggest.
                com.ironsource.mediationsdk.j_2.b((com.ironsource.mediationsdk.o_2) this.host, (View) this.latch, (ISBannerSize) this.resultRef, (Context) this.names, (FrameLayout.LayoutParams) this.uri, (v3_2) this.state);
                break;
        }
    }

    /**
     * Constructor for the voice-notes job: kind is fixed at 4, and the parameters come in a
     * different order from the general constructor, with state before names.
     */
    public DeferredRunnable(MainActivity host, CountDownLatch latch, AtomicReference resultRef, SessionState state, String[] names, Uri uri) {
        this.kind = 4;
        this.host = host;
        this.latch = latch;
        this.resultRef = resultRef;
        this.state = state;
        this.names = names;
        this.uri = uri;
    }
}
