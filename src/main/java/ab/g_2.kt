/*
 * Function reference that, given a mutex, a select instance and an owner, completes registration
 * with the j_2.b marker when that owner already holds the lock; otherwise it takes a permit and
 * resumes at once, or hands lockCont to mutex.a.
 */
package ab

import kotlin.jvm.internal.FunctionReferenceImpl
import kotlinx.coroutines.selects.SelectInstance

/**
 * Registers the [SelectInstance] in the waiting queue of the mutex,
 * unless the mutex is already held by the owner or can be locked at once.
 */
class g_2(arity: Int, ownerClass: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, ownerClass, name, signature, flags),
    Function3<i_2, SelectInstance<*>, Any?, Unit> {

    override fun invoke(mutex: i_2, select: SelectInstance<*>, owner: Any?) {
        // A null owner never matches, so calls without an owner always go on to the permit path.
        if (owner != null && mutex.holdsLock(owner)) {
            select.selectInRegistrationPhase(j_2.b)
            return
        }
        val lockCont = f(mutex, select, owner)
        while (true) {
            var permits: Int
            // Takes a permit, retrying while the counter is above the permit limit.
            do {
                permits = n_2.h.getAndDecrement(mutex)
            } while (permits > mutex.b_3)
            // A positive count before the decrement means a permit was free, so lockCont resumes
            // at once with Unit.
            if (permits > 0) {
                lockCont.b(Unit)
                return
            }
            // The call returns when mutex.a accepts lockCont; otherwise the loop tries for a
            // permit again.
            if (mutex.a(lockCont)) return
        }
    }

    companion object {
        @JvmField
        val b = g_2(
            3, i_2::class.java, "onLockRegFunction",
            "onLockRegFunction(Lkotlinx/coroutines/selects/SelectInstance;Ljava/lang/Object;)V", 0
        )
    }
}
