package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stand-in for a statement list of the GMS measurement script evaluator, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class d {
    public final List<n_2> items = new ArrayList<>();

    public Iterator<Integer> h() {
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            indexes.add(i);
        }
        return indexes.iterator();
    }

    public n_2 j(int index) {
        return items.get(index);
    }
}
