/*
 * A thin wrapper whose reads and writes go straight to the button, so its state is always the
 * button's own checked state.
 */
package group;

import android.widget.CompoundButton;

/** One checkable chip of a CheckGroup. */
public final class CheckItem {
    public final CompoundButton button;

    public CheckItem(CompoundButton button) {
        this.button = button;
    }

    public final boolean isChecked() {
        return button.isChecked();
    }

    public final void setChecked(boolean checked) {
        button.setChecked(checked);
    }
}
