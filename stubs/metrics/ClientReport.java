package metrics;

import java.util.List;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public final class ClientReport {
    public final HomeAdapter window;
    public final List sourceMetrics;
    public final GlobalUsage globalMetrics;
    public final String appNamespace;

    public ClientReport(HomeAdapter window, List sourceMetrics, GlobalUsage globalMetrics, String appNamespace) {
        this.window = window;
        this.sourceMetrics = sourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }
}
