/*
 * Receives a confirmation dialog's result together with the "don't ask again" checkbox state.
 */
package com.mirerel.cleanerforwhatsapp.shared;

public interface ConfirmCallback {
    void onChoice(boolean dontAskAgain);
}
