/*
 * Narrows Kotlin's Function1 to an Object-in, Object-out call taking a connection, so a Java
 * lambda can supply it.
 */
package functions;

import kotlin.jvm.functions.Function1;

/** A statement block run on a Room connection by DBUtil.performBlocking. */
public interface SqlFunction extends Function1<Object, Object> {
    @Override
    Object invoke(Object connection);
}
