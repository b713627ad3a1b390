package com.mirerel.cleanerforwhatsapp.shared;

import android.os.Bundle;

/**
 * Payload that copies its own state into an analytics Bundle.
 */
public interface BundleWriter {
    /**
     * Implementations put their fields under fixed keys, as CleanStats does.
     */
    void writeTo(Bundle target);
}
