/*
 * Writes a file count and a text label into an analytics bundle, with the key layout chosen by
 * which constructor ran. (filesCount, label) sets variant 0 and writes the label as "source".
 * (categoryName, filesCount) sets variant 1, writes the label as "category_name" and fixes
 * "source" to "home_bottom_sheet". Only the argument order tells the two constructors apart.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.os.Bundle;

public final class FilesCountEventParams implements EventParams {
    public final int variant;
    public final int filesCount;
    public final String label;

    public FilesCountEventParams(int filesCount, String label) {
        this.variant = 0;
        this.filesCount = filesCount;
        this.label = label;
    }

    public FilesCountEventParams(String categoryName, int filesCount) {
        this.variant = 1;
        this.label = categoryName;
        this.filesCount = filesCount;
    }

    @Override
    public void fillBundle(Bundle bundle) {
        switch (variant) {
            case 0:
                bundle.putInt("files_count", filesCount);
                bundle.putString("source", label);
                break;
            case 1:
                bundle.putString("category_name", label);
                bundle.putInt("files_count", filesCount);
                bundle.putString("source", "home_bottom_sheet");
                break;
        }
    }
}
