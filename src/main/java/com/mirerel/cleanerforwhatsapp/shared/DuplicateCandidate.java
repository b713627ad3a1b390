/*
 * A mutable pair of a file entry and its content hash.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import app.query.FileEntry;

/** An indexed file and the SHA-256 of its content, while duplicates are grouped. */
public final class DuplicateCandidate {
    public String hash;
    public FileEntry entry;
}
