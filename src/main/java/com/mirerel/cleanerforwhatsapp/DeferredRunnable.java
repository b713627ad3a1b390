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

/**
 * kind selects the work. Kinds 0 to 6 each scan one folder for MainActivity and publish the
 * result. Any other kind passes all six fields to the banner helper. Fields are cast to the types
 * each kind expects.
 */
public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final KeyEvent.Callback host;
    public final Object latch;
    public final Object resultRef;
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
            case 0:
                MainActivity mainActivity = (MainActivity) this.host;
                CountDownLatch countDownLatch = (CountDownLatch) this.latch;
                AtomicReference atomicReference = (AtomicReference) this.resultRef;
                // The scan result is written to names[0] and then published, so names needs at
                // least one slot and the caller can read the result there.
                mainActivity.publishResult(10, 2131952028, ((String[]) this.names)[0] = mainActivity.scanFolder((Uri) this.uri, 0, (SessionState) this.state, null, "Stickers/children", MainActivity.collectFolders(countDownLatch, atomicReference), null));
                break;
            case 1:
                MainActivity mainActivity2 = (MainActivity) this.host;
                CountDownLatch countDownLatch2 = (CountDownLatch) this.latch;
                AtomicReference atomicReference2 = (AtomicReference) this.resultRef;
                mainActivity2.publishResult(11, 2131952027, ((String[]) this.names)[0] = mainActivity2.scanFolder((Uri) this.uri, 0, (SessionState) this.state, null, "Statuses/children", MainActivity.collectFolders(countDownLatch2, atomicReference2), null));
                break;
            case 2:
                MainActivity mainActivity3 = (MainActivity) this.host;
                CountDownLatch countDownLatch3 = (CountDownLatch) this.latch;
                AtomicReference atomicReference3 = (AtomicReference) this.resultRef;
                mainActivity3.publishResult(7, 2131952032, ((String[]) this.names)[0] = mainActivity3.scanFolder((Uri) this.uri, 0, (SessionState) this.state, null, "WallPaper/children", MainActivity.collectFolders(countDownLatch3, atomicReference3), null));
                break;
            case 3:
                MainActivity mainActivity4 = (MainActivity) this.host;
                CountDownLatch countDownLatch4 = (CountDownLatch) this.latch;
                AtomicReference atomicReference4 = (AtomicReference) this.resultRef;
                mainActivity4.publishResult(8, 2131952023, ((String[]) this.names)[0] = mainActivity4.scanFolder((Uri) this.uri, 0, (SessionState) this.state, null, "Profile Photos/children", MainActivity.collectFolders(countDownLatch4, atomicReference4), null));
                break;
            case 4:
                MainActivity mainActivity5 = (MainActivity) this.host;
                CountDownLatch countDownLatch5 = (CountDownLatch) this.latch;
                AtomicReference atomicReference5 = (AtomicReference) this.resultRef;
                // Kind 4 alone sets a fresh throttle, active section and title on the shared state
                // while scanning. It resets them to null and -1 before publishing, so later scans
                // don't inherit them.
                SessionState sessionState = (SessionState) this.state;
                String[] strArr = (String[]) this.names;
                Uri uri = (Uri) this.uri;
                Set folders = MainActivity.collectFolders(countDownLatch5, atomicReference5);
                ThrottleState throttleState = new ThrottleState();
                sessionState.worker = throttleState;
                sessionState.selectedIndex = 4;
                sessionState.previousIndex = 2131952031;
                strArr[0] = mainActivity5.scanFolder(uri, 0, sessionState, throttleState, "Voice Notes/children", folders, null);
                sessionState.worker = null;
                sessionState.selectedIndex = -1;
                sessionState.previousIndex = -1;
                mainActivity5.publishResult(4, 2131952031, strArr[0]);
                break;
            case 5:
                MainActivity mainActivity6 = (MainActivity) this.host;
                CountDownLatch countDownLatch6 = (CountDownLatch) this.latch;
                AtomicReference atomicReference6 = (AtomicReference) this.resultRef;
                mainActivity6.publishResult(9, 2131952017, ((String[]) this.names)[0] = mainActivity6.scanFolder((Uri) this.uri, 0, (SessionState) this.state, null, "Databases/children", MainActivity.collectFolders(countDownLatch6, atomicReference6), null));
                break;
            case 6:
                MainActivity mainActivity7 = (MainActivity) this.host;
                CountDownLatch countDownLatch7 = (CountDownLatch) this.latch;
                AtomicReference atomicReference7 = (AtomicReference) this.resultRef;
                mainActivity7.publishResult(12, 2131952029, ((String[]) this.names)[0] = mainActivity7.scanFolder((Uri) this.uri, 0, (SessionState) this.state, null, "Video Notes/children", MainActivity.collectFolders(countDownLatch7, atomicReference7), null));
                break;
            default:
                com.ironsource.mediationsdk.j_2.b((com.ironsource.mediationsdk.o_2) this.host, (View) this.latch, (ISBannerSize) this.resultRef, (Context) this.names, (FrameLayout.LayoutParams) this.uri, (v3_2) this.state);
                break;
        }
    }

    /**
     * Always builds kind 4. Note that state comes before names and uri here, unlike in the general
     * constructor.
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
