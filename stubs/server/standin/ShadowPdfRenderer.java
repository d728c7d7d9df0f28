// Stand-in for the phone's PDF engine (android.graphics.pdf.PdfRenderer's native part), which is
// the host's and which Robolectric lacks: it opens the file the app hands it and reads its pages and
// their sizes (MediaBox) from the file itself; rendering draws nothing. Every run of the app under
// Robolectric uses it (src/test/resources/robolectric.properties), the launcher and the tests alike.
package standin;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    @RealObject
    PdfRenderer real;
    String pdf;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        pdf = new String(new FileInputStream(input.getFileDescriptor()).readAllBytes(), StandardCharsets.ISO_8859_1);
    }

    @Implementation
    protected int getPageCount() {
        Matcher pages = Pattern.compile("/Type\\s*/Page(?!s)").matcher(pdf);
        int count = 0;
        while (pages.find()) {
            count++;
        }
        return count;
    }

    /**
     * Nothing is checked here, unlike Android, which throws for a bad index or a page already
     * open.
     */
    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ReflectionHelpers.ClassParameter.from(PdfRenderer.class, real), ReflectionHelpers.ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }
}
