package com.mirerel.cleanerforwhatsapp.shared;

/** The name some callers use for {@link SnackbarUtils}: one class, two names. */
public abstract class TrashConfirmation extends SnackbarUtils {
}
