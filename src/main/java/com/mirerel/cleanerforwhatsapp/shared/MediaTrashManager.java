package com.mirerel.cleanerforwhatsapp.shared;

/** The name some callers use for {@link FileOperations}: one class, two names. */
public abstract class MediaTrashManager extends FileOperations {
}
