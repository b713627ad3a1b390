package app.gallery;

/** Implemented by the host of a {@link CategorySheet} (MainActivity); the sheet's actions cast it back. */
public interface CategoryListener {
}
