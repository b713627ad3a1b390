package c1;

import android.graphics.Matrix;

/**
 * Stand-in for an obfuscated PhotoView internal (its view attacher; PhotoView is not served) that a
 * library case of TaggedWrapper names: d() = current scale, f = maximum scale, n = the
 * supplementary matrix, a() = apply the matrix.
 */
public class o_2 {
    public float f = 3.0f;
    public final Matrix n = new Matrix();

    public float d() {
        // Reads MSCALE_X alone, while PhotoView also folds in MSKEW_Y, so a rotated matrix gives a
        // different scale here.
        float[] values = new float[9];
        n.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public void a() {
    }
}
