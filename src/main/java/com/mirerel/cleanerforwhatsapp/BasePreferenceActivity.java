/*
 * Forwards the activity's lifecycle to an AppCompatDelegate so that a framework PreferenceActivity
 * can show an AppCompat action bar. The delegate must install its view factory and see onCreate
 * before super.onCreate, which may inflate views. The later callbacks go to the delegate after the
 * framework's own handling.
 */
package com.mirerel.cleanerforwhatsapp;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatDelegate;

/** A PreferenceActivity with an AppCompat action bar, through an AppCompatDelegate. */
public abstract class BasePreferenceActivity extends PreferenceActivity {
    private AppCompatDelegate delegate;

    private AppCompatDelegate getDelegate() {
        // Created on first use and kept for the activity's life, so every callback reaches the
        // same delegate instance.
        if (delegate == null) delegate = AppCompatDelegate.create(this, null);
        return delegate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getDelegate().installViewFactory();
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getDelegate().onPostCreate(savedInstanceState);
    }

    public ActionBar getSupportActionBar() {
        return getDelegate().getSupportActionBar();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getDelegate().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getDelegate().onDestroy();
    }
}
