/*
 * An immutable description of one row in a steps dialog.
 */
package com.mirerel.cleanerforwhatsapp.shared;

/** One step of DialogHelper.showStepsDialog: icon on its background, title, description, warning mark. */
public final class ItemSpec {
    /**
     * All fields are final and set once by the constructor, so one spec can be reused for as many
     * dialogs as needed.
     */
    public final int backgroundResId;
    public final int iconResId;
    public final int title;
    public final int description;
    public final boolean showWarning;

    public ItemSpec(int backgroundResId, int iconResId, int title, int description, boolean showWarning) {
        this.backgroundResId = backgroundResId;
        this.iconResId = iconResId;
        this.title = title;
        this.description = description;
        this.showWarning = showWarning;
    }
}
