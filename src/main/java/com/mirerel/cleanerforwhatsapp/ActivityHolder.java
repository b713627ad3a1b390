/*
 * Holds one MainActivity reference in a final field that the constructor sets once.
 */
package com.mirerel.cleanerforwhatsapp;

public final class ActivityHolder {
    public final MainActivity activity;

    public ActivityHolder(MainActivity activity) {
        this.activity = activity;
    }
}
