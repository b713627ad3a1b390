/*
 * A SemaphoreSegment is one block in a chain of segments, identified by its id, with a previous
 * link and a count passed to the base class. It holds segmentSize slots.
 */
package semaphore;

import java.util.concurrent.atomic.AtomicReferenceArray;

import wa.s;

public final class SemaphoreSegment extends s {
    /**
     * The slots are atomic so that concurrent acquirers and cancellers can read and replace them
     * without locks.
     */
    public final AtomicReferenceArray slots = new AtomicReferenceArray(SemaphoreConstants.segmentSize);

    public SemaphoreSegment(long id, SemaphoreSegment previous, int count) {
        super(id, previous, count);
    }

    @Override
    public final int g() {
        return SemaphoreConstants.segmentSize;
    }

    // Marks the slot as cancelled.
    @Override
    public final void h(int i, v9.h_2 context) {
        this.slots.set(i, SemaphoreConstants.cancelled);
        // i() runs only after the cancelled marker is written, so it sees the slot already
        // cancelled.
        i();
    }

    public final String toString() {
        return "SemaphoreSegment[id=" + this.d + ", hashCode=" + hashCode() + ']';
    }
}
