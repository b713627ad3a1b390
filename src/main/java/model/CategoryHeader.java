package model;

/** A non-selectable heading row in the home list. */
public class CategoryHeader extends CategoryInfo {
}
