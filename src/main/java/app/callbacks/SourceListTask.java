package app.callbacks;

import java.util.List;

import yads.ja3;
import yads.sb3;
import yads.ya3;

/**
 * Stores the loader, item and list so that sb3.a() can pass them to ya3.a when it runs.
 */
public final class SourceListTask implements sb3 {
    public final ya3 loader;
    public final ja3 item;
    public final List list;

    public SourceListTask(ya3 loader, ja3 item, List list) {
        this.loader = loader;
        this.item = item;
        this.list = list;
    }

    @Override // yads.sb3
    public final void a() {
        ja3 item = this.item;
        List list = this.list;
        ya3.a(this.loader, item, list);
    }
}
