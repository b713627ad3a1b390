package com.mirerel.cleanerforwhatsapp.shared;

/** The name the app-open show callbacks use for {@link AppOpenAdState}: one class, two names. */
public abstract class MediaFileFilter extends AppOpenAdState {
}
