package listeners;

/** The name PangleNativeViewBinder uses for {@link ads.ClickListener}: one class, two names. */
public final class ConnectionConfig extends ads.ClickListener {

    public ConnectionConfig(int kind) {
        super(kind);
    }
}
