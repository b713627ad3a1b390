/*
 * These constants serve a segment-based semaphore. The spin limit and segment size are read
 * through wa.a_2.j using property names, and four named marker objects tag slot states.
 */
package semaphore;

public abstract class SemaphoreConstants {
    public static final int maxSpinCycles = wa.a_2.j(100, 12, "kotlinx.coroutines.semaphore.maxSpinCycles");
    public static final b4.m_2 permit = new b4.m_2("PERMIT", 10);
    public static final b4.m_2 taken = new b4.m_2("TAKEN", 10);
    public static final b4.m_2 broken = new b4.m_2("BROKEN", 10);
    public static final b4.m_2 cancelled = new b4.m_2("CANCELLED", 10);
    /**
     * This value fixes the length of every segment's slot array and is what SemaphoreSegment
     * reports as its size.
     */
    public static final int segmentSize = wa.a_2.j(16, 12, "kotlinx.coroutines.semaphore.segmentSize");
}
