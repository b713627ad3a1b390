package com.mirerel.cleanerforwhatsapp.shared;

import android.os.Bundle;

// Fills analytics event parameters into a bundle
public interface EventParams {
    /**
     * Implementations add their keys to the caller's bundle; they do not create it.
     */
    void fillBundle(Bundle parameters);
}
