/*
 * Function reference of arity 2 that builds a new SemaphoreSegment from an id and the previous
 * segment, always passing 0 as the third constructor argument; the single instance is kept in b.
 */
package ab

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.sync.SemaphoreSegment

class l_2(arity: Int, ownerClass: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, ownerClass, name, signature, flags),
    Function2<Long, SemaphoreSegment?, SemaphoreSegment> {

    override fun invoke(id: Long, prev: SemaphoreSegment?) = SemaphoreSegment(id, prev, 0)

    companion object {
        @JvmField
        val b = l_2(
            2, p_2::class.java, "createSegment",
            "createSegment(JLkotlinx/coroutines/sync/SemaphoreSegment;)Lkotlinx/coroutines/sync/SemaphoreSegment;", 1
        )
    }
}
