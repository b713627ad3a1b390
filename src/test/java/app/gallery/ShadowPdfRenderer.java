/*
 * Robolectric shadows for PdfRenderer and its Page, installed through MediaSliderDialogTest's
 * Config. The constructor reads the whole file through the descriptor and stores a page count
 * found by pattern, which getPageCount returns. openPage builds a real Page object, whose own
 * shadow reports a fixed size and draws nothing. Every close does nothing, so callers may close
 * renderer and pages in any order.
 */
package app.gallery;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The host's PDF renderer: Robolectric has none (the device renders with its native pdfium). It
 * counts the "/Type /Page" objects of the file and gives blank letter-size pages.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    /**
     * The PdfRenderer this shadow stands behind; openPage passes it on to each Page.
     */
    @RealObject
    private PdfRenderer real;
    private int pageCount;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        // ISO-8859-1 maps each byte to one char, so binary content cannot break the decode.
        String text = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
        // Files without the header fail here, and the viewer must handle that as it would a broken
        // PDF.
        if (!text.startsWith("%PDF")) throw new IOException("not a PDF");
        // (?!s) stops a match on "/Type /Pages"; \s* allows any spacing between the two names,
        // including none.
        Matcher m = Pattern.compile("/Type\\s*/Page(?!s)").matcher(text);
        while (m.find()) pageCount++;
    }

    @Implementation
    protected int getPageCount() {
        return pageCount;
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // Page's constructor is not public, so it is called by reflection; the ShadowPage
        // constructor below then runs in its place.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, real), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
        }

        @Implementation
        protected int getWidth() {
            return 612;
        }

        @Implementation
        protected int getHeight() {
            return 792;
        }

        /**
         * Leaves the bitmap as it was allocated, so rendered pages stay blank.
         */
        @Implementation
        protected void render(Bitmap destination, Rect clip, Matrix transform, int mode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
