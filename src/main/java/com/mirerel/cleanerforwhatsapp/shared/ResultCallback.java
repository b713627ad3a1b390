/*
 * Reports either a result with details or an error message.
 */
package com.mirerel.cleanerforwhatsapp.shared;

public interface ResultCallback {
    void onSuccess(String result, String details);

    void onError(String message);
}
