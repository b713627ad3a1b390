package reports;

import java.util.ArrayList;

/** Stand-in for a renamed Firebase datatransport (transport-runtime) internal that a library case of the app's merged classes names; those cases never run in the app. */
public class ReportBuilder {
    public Object primary;
    public Object sourceMetrics = new ArrayList<>();
    public Object cache;
    public Object store;
}
