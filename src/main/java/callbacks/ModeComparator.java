/*
 * Delegates every comparison to one SortComparator built with mode 0, so its results are exactly
 * that comparator's.
 */
package callbacks;

import com.mirerel.cleanerforwhatsapp.SortComparator;

import java.util.Comparator;

/** Mode 29 is the home order: the categories by size, largest first (SortComparator mode 0). */
public final class ModeComparator implements Comparator<Object> {
    public final int mode;
    public final SortComparator bySize = new SortComparator(0);

    public ModeComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return bySize.compare(o1, o2);
    }
}
