package com.google.android.gms.internal.measurement;

/**
 * Stand-in for a value of the GMS measurement script evaluator, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public interface n_2 {
    n_2 a7 = new n_2() {
    };
}
