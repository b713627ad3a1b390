/*
 * Only forwards kind to the superclass constructor and adds nothing else.
 */
package listeners;

/** The name PangleNativeViewBinder uses for {@link ads.ClickListener}: one class, two names. */
public final class ViewerAdClickListener extends ads.ClickListener {

    public ViewerAdClickListener(int kind) {
        super(kind);
    }
}
