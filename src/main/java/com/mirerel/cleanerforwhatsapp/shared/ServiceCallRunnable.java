/*
 * Carries a MyFirebaseMessagingService and a Uri so that one handleUri call can run later on
 * whatever thread executes this Runnable.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.net.Uri;

/**
 * Passes the Uri to {@link MyFirebaseMessagingService#handleUri}; every task id does the same.
 */
public final class ServiceCallRunnable implements Runnable {
    /**
     * Read only by the switch; any value, including a negative one, reaches handleUri through its
     * own case or the default branch.
     */
    public final int taskId;

    public final MyFirebaseMessagingService service;

    public final Uri uri;

    /**
     * The parameters come as service, uri, taskId; the Uri is passed on unchanged on each run,
     * null included.
     */
    public ServiceCallRunnable(MyFirebaseMessagingService service, Uri uri, int taskId) {
        this.taskId = taskId;
        this.service = service;
        this.uri = uri;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                this.service.handleUri(this.uri);
                break;
            case 1:
                this.service.handleUri(this.uri);
                break;
            case 2:
                this.service.handleUri(this.uri);
                break;
            case 3:
                this.service.handleUri(this.uri);
                break;
            case 4:
                this.service.handleUri(this.uri);
                break;
            case 5:
                this.service.handleUri(this.uri);
                break;
            case 6:
                this.service.handleUri(this.uri);
                break;
            case 7:
                this.service.handleUri(this.uri);
                break;
            case 8:
                this.service.handleUri(this.uri);
                break;
            default:
                this.service.handleUri(this.uri);
                break;
        }
    }
}
