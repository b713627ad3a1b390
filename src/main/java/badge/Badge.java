/*
 * Pairs a label with the last count written to it; label may be null, which BadgeManager checks.
 */
package badge;

import android.widget.TextView;

/** A small count label next to a button. */
public final class Badge {
    public final TextView label;
    public int number;

    public Badge(TextView label) {
        this.label = label;
    }
}
