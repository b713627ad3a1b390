/*
 * Stores a value, a number and a flag and uses them in two ways. As an fe1, invoke casts the event
 * object to kd and forwards it with the stored fields to one of three za0 methods, picked by kind.
 * As EventParams, fillBundle writes the same fields into an analytics Bundle. The two roles need
 * different value types: invoke casts value to id, while fillBundle casts it to String.
 */
package app.callbacks;

import android.os.Bundle;

import com.mirerel.cleanerforwhatsapp.shared.EventParams;

import yads.fe1;
import yads.id;
import yads.kd;
import yads.za0;

public final class CategoryCallback implements fe1, EventParams {
    public final int kind;
    public final Object value;
    public final int number;
    public final boolean flag;

    public CategoryCallback(Object value, int number, boolean flag, int kind) {
        this.kind = kind;
        this.value = value;
        this.number = number;
        this.flag = flag;
    }

    /**
     * Sets the same fields as the first constructor, but flag comes before number in the parameter
     * list and value is typed as id.
     */
    public CategoryCallback(id value, boolean flag, int number, int kind) {
        this.kind = kind;
        this.value = value;
        this.flag = flag;
        this.number = number;
    }

    @Override // yads.fe1
    public final void invoke(Object obj) {
        switch (this.kind) {
            case 0:
                id subject = (id) this.value;
                boolean flag = this.flag;
                kd eventData = (kd) obj;
                za0.a(subject, this.number, flag, eventData);
                return;
            case 1:
                id subject2 = (id) this.value;
                int number2 = this.number;
                kd eventData2 = (kd) obj;
                // Kind 1 calls za0.b and passes flag before number, while case 0 passes number
                // first.
                za0.b(subject2, this.flag, number2, eventData2);
                return;
            default:
                id subject3 = (id) this.value;
                int number3 = this.number;
                kd eventData3 = (kd) obj;
                // Any kind other than 0 and 1 calls the za0.a overload that takes flag before
                // number.
                za0.a(subject3, this.flag, number3, eventData3);
                return;
        }
    }

    @Override // com.mirerel.cleanerforwhatsapp.shared.EventParams
    public final void fillBundle(Bundle bundle) {
        // value must be a String here, or the cast throws ClassCastException. The source entry is
        // always the fixed home_bottom_sheet label.
        bundle.putString("category_name", (String) this.value);
        bundle.putInt("category_type", this.number);
        bundle.putBoolean("has_files", this.flag);
        bundle.putString("source", "home_bottom_sheet");
    }
}
