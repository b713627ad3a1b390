package com.mirerel.cleanerforwhatsapp.shared;

import android.net.Uri;

/**
 * Passes the Uri to {@link MyFirebaseMessagingService#handleUri}; every task id does the same.
 */
public final class ServiceCallRunnable implements Runnable {
    public final int taskId;

    public final MyFirebaseMessagingService service;

    public final Uri uri;

    /**
     * The Uri is held as given and handed to handleUri on whichever thread runs this Runnable.
     */
    public ServiceCallRunnable(MyFirebaseMessagingService service, Uri uri, int taskId) {
        this.taskId = taskId;
        this.service = service;
        this.uri = uri;
    }

    @Override
    public final void run() {
        // Every branch, the default included, makes the same handleUri call, so any taskId behaves
        // alike, even one outside 0 to 8.
        int tid = this.taskId;
        Uri u = this.uri;
        MyFirebaseMessagingService s = this.service;
        switch (tid) {
            case 0:
                int i = MyFirebaseMessagingService.requestCounter;
                s.handleUri(u);
                break;
            case 1:
                int i2 = MyFirebaseMessagingService.requestCounter;
                s.handleUri(u);
                break;
            case 2:
                int i3 = MyFirebaseMessagingService.requestCounter;
                s.handleUri(u);
                break;
            case 3:
                int i4 = MyFirebaseMessagingService.requestCounter;
                s.handleUri(u);
                break;
            case 4:
                int i5 = MyFirebaseMessagingService.requestCounter;
                s.handleUri(u);
                break;
            case 5:
                int i6 = MyFirebaseMessagingService.requestCounter;
                s.handleUri(u);
                break;
            case 6:
                int i7 = MyFirebaseMessagingService.requestCounter;
                s.handleUri(u);
                break;
            case 7:
                int i8 = MyFirebaseMessagingService.requestCounter;
                s.handleUri(u);
                break;
            case 8:
                int i9 = MyFirebaseMessagingService.requestCounter;
                s.handleUri(u);
                break;
            default:
                int i10 = MyFirebaseMessagingService.requestCounter;
                s.handleUri(u);
                break;
        }
    }
}
