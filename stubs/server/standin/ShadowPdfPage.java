// Stand-in for a page of the phone's PDF engine (see ShadowPdfRenderer): its size is the page's
// MediaBox in the file; rendering draws nothing.
package standin;

import android.graphics.pdf.PdfRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The page index is ignored: every page gets the first MediaBox's size, unlike Android.
 */
@Implements(PdfRenderer.Page.class)
public class ShadowPdfPage {
    int[] size;

    @Implementation
    protected void __constructor__(PdfRenderer renderer, int index) {
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*0 0 (\\d+) (\\d+)").matcher(((ShadowPdfRenderer) Shadow.extract(renderer)).pdf);
        box.find();
        size = new int[]{Integer.parseInt(box.group(1)), Integer.parseInt(box.group(2))};
    }

    @Implementation
    protected int getWidth() {
        return size[0];
    }

    @Implementation
    protected int getHeight() {
        return size[1];
    }

    @Implementation
    protected void render(android.graphics.Bitmap bitmap, android.graphics.Rect clip, android.graphics.Matrix transform, int mode) {
    }

    @Implementation
    protected void close() {
    }
}
