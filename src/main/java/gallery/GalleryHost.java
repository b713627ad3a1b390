package gallery;

/**
 * The screen that hosts the media viewer (GalleryActivity). The viewer keeps it in a weak
 * reference and updates its pages when files leave the list.
 */
public interface GalleryHost {
}
