/*
 * Stateless static helpers over lists and string builders.
 */
package util;

import java.util.List;

/** The n-th element from the end of a list, and four strings appended to a builder. */
public final class ListTextHelpers {
    private ListTextHelpers() {
    }

    /** The n-th element from the end of the list (1 = the last). */
    public static Object fromEnd(int n, List list) {
        // For a list of size 3 and n = 1 this reads index 2. An n of 0, or one larger than the
        // size, throws IndexOutOfBoundsException.
        return list.get(list.size() - n);
    }

    /** The four strings appended to the builder, as one string. */
    public static String appendAll(StringBuilder sb, String a, String b, String c, String d) {
        // The builder is changed in place, so whatever it already held stays at the front of the
        // result.
        return sb.append(a).append(b).append(c).append(d).toString();
    }
}
