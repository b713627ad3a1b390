package androidx.constraintlayout.core.state;

import android.os.Bundle;

import com.mirerel.cleanerforwhatsapp.shared.BundleWriter;

/**
 * App code under a library package name: the parameters of the wizard analytics events. Kind 1
 * is the step of "wizard_step_shown", kind 3 the result of "wizard_saf_result".
 */
public final class a_2 implements BundleWriter {
    public final String value;
    public final int kind;

    public a_2(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void writeTo(Bundle bundle) {
        bundle.putString(kind == 1 ? "step" : "result", value);
    }
}
