/*
 * Holds chips keyed by view id, plus a list of listeners. add ignores views that are not
 * CompoundButtons and replaces any entry with the same id. uncheck notifies no one, so callers
 * must run dispatchChange themselves, which calls every listener in the order they were added.
 */
package group;

import android.view.View;
import android.widget.CompoundButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The checkable chips of a gallery tab, by view id. */
public final class CheckGroup {
    public final Map<Integer, CheckItem> items = new HashMap<>();
    public final List<Runnable> changeListeners = new ArrayList<>();

    public final void add(View view) {
        if (view instanceof CompoundButton) items.put(view.getId(), new CheckItem((CompoundButton) view));
    }

    /** Unchecks the item; true when it was checked. */
    public final boolean uncheck(CheckItem item) {
        if (!item.isChecked()) return false;
        item.setChecked(false);
        return true;
    }

    public final void dispatchChange() {
        for (Runnable listener : changeListeners) listener.run();
    }
}
