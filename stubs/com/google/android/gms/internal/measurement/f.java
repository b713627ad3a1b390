package com.google.android.gms.internal.measurement;

/**
 * Stand-in for the final (return) value of the GMS measurement script evaluator, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public class f implements n_2 {
}
