package selection;

/** Files of a gallery tab changed outside it (for example restored from the trash). */
public final class GalleryItemEvent {
}
