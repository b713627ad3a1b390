package app.gallery;

/** Implemented by the host of an {@link AccountPickerDialog} (MainActivity); a tap casts it back. */
public interface AccountPickerListener {
}
