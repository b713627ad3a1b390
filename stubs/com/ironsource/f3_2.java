/*
 * Stand-in for an obfuscated internal of the ironSource / LevelPlay SDK, which is not served. A
 * merged callback class of the app names it in a library case that no app job reaches; only the
 * members named there, with nothing to do.
 */
package com.ironsource;

public final class f3_2 {
}
