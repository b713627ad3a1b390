/*
 * Filters directory listings by name prefix, with kind choosing the rule. Kinds 0 to 3 accept
 * every name except those starting with msgstore.db. Kinds 4, 5 and 6 accept only names starting
 * with aqs., .ae or event. Any higher kind accepts names starting with event that do not end with
 * an underscore.
 */
package com.mirerel.cleanerforwhatsapp;

import java.io.File;
import java.io.FilenameFilter;

public final class PrefixFilenameFilter implements FilenameFilter {
    public final int kind;

    public PrefixFilenameFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public final boolean accept(File dir, String name) {
        switch (this.kind) {
            case 0:
                if (name.startsWith("msgstore.db")) {
                    return false;
                }
                return true;
            // CleanupTask uses kind 1 for the Databases folder, so msgstore.db.bak is kept while
            // other files there are deleted.
            case 1:
                if (name.startsWith("msgstore.db")) {
                    return false;
                }
                return true;
            case 2:
                if (name.startsWith("msgstore.db")) {
                    return false;
                }
                return true;
            case 3:
                if (name.startsWith("msgstore.db")) {
                    return false;
                }
                return true;
            case 4:
                if (name.startsWith("aqs.")) {
                    return true;
                }
                return false;
            case 5:
                if (name.startsWith(".ae")) {
                    return true;
                }
                return false;
            case 6:
                if (name.startsWith("event")) {
                    return true;
                }
                return false;
            default:
                // event_1 is accepted while event_ is rejected: both start with event, but the
                // second ends with an underscore.
                if (name.startsWith("event") && !name.endsWith("_")) {
                    return true;
                }
                return false;
        }
    }
}
