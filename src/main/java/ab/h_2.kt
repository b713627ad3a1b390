/*
 * Function reference that processes a lock select result. It throws IllegalStateException naming
 * the owner when the result is the j_2.b marker, which g_2 passes when the owner already holds the
 * lock; otherwise it returns the mutex.
 */
package ab

import kotlin.jvm.internal.FunctionReferenceImpl

class h_2(arity: Int, ownerClass: Class<*>, name: String, signature: String, flags: Int) :
    FunctionReferenceImpl(arity, ownerClass, name, signature, flags),
    Function3<i_2, Any?, Any?, i_2> {

    override fun invoke(mutex: i_2, owner: Any?, result: Any?): i_2 {
        check(result != j_2.b) { "This mutex is already locked by the specified owner: $owner" }
        return mutex
    }

    companion object {
        @JvmField
        val b = h_2(
            3, i_2::class.java, "onLockProcessResult",
            "onLockProcessResult(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;", 0
        )
    }
}
