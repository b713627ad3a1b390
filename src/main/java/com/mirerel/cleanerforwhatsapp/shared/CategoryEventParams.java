/*
 * Holds one category's analytics details and writes them into a bundle under the keys
 * category_name, category_type, has_files and source. The constructor takes categoryType first and
 * categoryName second.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.os.Bundle;

public final class CategoryEventParams implements EventParams {
    public final String categoryName;
    public final int categoryType;
    public final boolean hasFiles;
    public final String source;

    public CategoryEventParams(int categoryType, String categoryName, String source, boolean hasFiles) {
        this.categoryName = categoryName;
        this.categoryType = categoryType;
        this.hasFiles = hasFiles;
        this.source = source;
    }

    @Override
    public void fillBundle(Bundle bundle) {
        bundle.putString("category_name", categoryName);
        bundle.putInt("category_type", categoryType);
        bundle.putBoolean("has_files", hasFiles);
        bundle.putString("source", source);
    }
}
