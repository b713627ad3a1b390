/*
 * writeTo stores value under one key chosen by kind. Kind 1 writes "step", and every other kind
 * writes "result", so kind 3 and any unknown kind share the same key.
 */
package com.mirerel.cleanerforwhatsapp.shared;

import android.os.Bundle;

/**
 * The parameters of the wizard analytics events. Kind 1 is the step of "wizard_step_shown", kind 3
 * the result of "wizard_saf_result".
 */
public final class WizardEventParams implements BundleWriter {
    public final String value;
    public final int kind;

    public WizardEventParams(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void writeTo(Bundle bundle) {
        bundle.putString(kind == 1 ? "step" : "result", value);
    }
}
