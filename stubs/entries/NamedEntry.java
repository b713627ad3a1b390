package entries;

/**
 * Stand-in for a renamed Firebase Crashlytics internal (a named custom attribute; Crashlytics is not
 * served) that a library case of SortComparator sorts by name.
 */
public class NamedEntry {
    public String name;
}
