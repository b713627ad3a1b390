package com.google.android.gms.internal.measurement;

import app.query.FileRepository;

/**
 * Stand-in for the GMS measurement script evaluator, an obfuscated library internal that app/query/FileRepository.kt (a merged
 * hub) names in its library cases. Not served under this name; only the members the hub uses.
 */
public interface t_2 {
    n_2 c(FileRepository scope, n_2 node);
}
