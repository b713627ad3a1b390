/*
 * Stand-in for an obfuscated Kotlin runtime class as the Yandex SDK was shrunk with it (named only
 * by the yads.ah0 library case of DispatchTask). Only the type is needed.
 */
package kotlin.jvm.internal;

public final class w_2 {
}
