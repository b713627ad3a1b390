/*
 * SemaphoreSegmentNode passes its total permits and already acquired permits to SemaphoreBase and
 * adds no behavior.
 */
package semaphore;

public final class SemaphoreSegmentNode extends SemaphoreBase implements SemaphoreApi {
    public SemaphoreSegmentNode(int permits, int acquiredPermits) {
        super(permits, acquiredPermits);
    }
}
