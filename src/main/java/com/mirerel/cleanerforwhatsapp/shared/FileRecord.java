package com.mirerel.cleanerforwhatsapp.shared;

import java.io.File;

/**
 * A file paired with a string label.
 *
 * <p>Plain field holder with no behaviour; the two fields are accessed directly
 * by callers.</p>
 */
public final class FileRecord {

    /**
     * Both fields start null; nothing here requires or checks that they are set.
     */
    public java.io.File file;
    public String hash;
}
