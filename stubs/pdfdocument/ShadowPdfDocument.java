/*
 * Unlike the platform backend, which keeps drawn text and shapes as PDF vector content, each page
 * here comes out as a single RGB image flattened onto white. Text in the written file therefore
 * cannot be selected or extracted, and any transparency is blended away.
 */
package pdfdocument;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

/**
 * Stand-in for the native PDF backend behind android.graphics.pdf.PdfDocument, which the
 * Robolectric host does not have (its natives answer 0 there, so every document is "closed"): a
 * Robolectric shadow of those natives. Each page's canvas is a raster canvas on a bitmap of the
 * page size, so whatever is drawn on the page is drawn for real (with the native graphics mode);
 * a finished page becomes one image filling a page of the given size in points, and writeTo writes
 * a real PDF 1.4 file (catalog, page tree, one page with its content stream and image per page,
 * cross-reference table and trailer).
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {

    private static final class Page {
        final int width;
        final int height;
        final int contentLeft;
        final int contentTop;
        final Bitmap content;
        byte[] pixels;

        Page(int width, int height, int left, int top, int right, int bottom) {
            this.width = width;
            this.height = height;
            contentLeft = left;
            contentTop = top;
            content = Bitmap.createBitmap(Math.max(1, right - left), Math.max(1, bottom - top),
                    Bitmap.Config.ARGB_8888);
        }

        /** The page as RGB bytes, the content drawn over white paper at its offset. */
        void finish() {
            int cw = content.getWidth();
            int ch = content.getHeight();
            int[] argb = new int[cw * ch];
            content.getPixels(argb, 0, cw, 0, 0, cw, ch);
            pixels = new byte[width * height * 3];
            java.util.Arrays.fill(pixels, (byte) 0xFF);
            for (int y = 0; y < ch; y++) {
                int py = y + contentTop;
                if (py < 0 || py >= height) continue;
                for (int x = 0; x < cw; x++) {
                    int px = x + contentLeft;
                    if (px < 0 || px >= width) continue;
                    int c = argb[y * cw + x];
                    int a = c >>> 24;
                    int o = (py * width + px) * 3;
                    pixels[o] = (byte) over((c >> 16) & 0xFF, a);
                    pixels[o + 1] = (byte) over((c >> 8) & 0xFF, a);
                    pixels[o + 2] = (byte) over(c & 0xFF, a);
                }
            }
            content.recycle();
        }

        private static int over(int channel, int alpha) {
            return (channel * alpha + 255 * (255 - alpha)) / 255;
        }
    }

    private static final class Document {
        final List<Page> pages = new ArrayList<>();
        Page current;
    }

    private static final Map<Long, Document> documents = new HashMap<>();
    private static long nextHandle = 1;

    @Implementation
    protected long nativeCreateDocument() {
        synchronized (documents) {
            long handle = nextHandle++;
            documents.put(handle, new Document());
            return handle;
        }
    }

    @Implementation
    protected static long nativeStartPage(long nativeDocument, int pageWidth, int pageHeight,
                                          int contentLeft, int contentTop, int contentRight, int contentBottom) {
        Document document = document(nativeDocument);
        Page page = new Page(pageWidth, pageHeight, contentLeft, contentTop, contentRight, contentBottom);
        document.current = page;
        try {
            // A raster canvas that nothing else owns: the page's PdfCanvas releases it.
            Method initRaster = Canvas.class.getDeclaredMethod("nInitRaster", long.class);
            initRaster.setAccessible(true);
            return (Long) initRaster.invoke(null, page.content.getNativeInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void nativeFinishPage(long nativeDocument) {
        Document document = document(nativeDocument);
        document.current.finish();
        document.pages.add(document.current);
        document.current = null;
    }

    @Implementation
    protected void nativeWriteTo(long nativeDocument, OutputStream out, byte[] chunk) {
        try {
            // The chunk argument is ignored: the whole file is built in memory and written in one
            // call. The platform native instead streams the document out through that buffer.
            out.write(write(document(nativeDocument).pages));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implementation
    protected void nativeClose(long nativeDocument) {
        synchronized (documents) {
            documents.remove(nativeDocument);
        }
    }

    private static Document document(long handle) {
        synchronized (documents) {
            Document document = documents.get(handle);
            if (document == null) {
                throw new IllegalStateException("no document " + handle);
            }
            return document;
        }
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    /** Objects: 1 catalog, 2 page tree, then page, content stream and image for each page. */
    private static byte[] write(List<Page> pages) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<Integer> offsets = new ArrayList<>();
        ascii(out, "%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n");

        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            kids.append(3 + i * 3).append(" 0 R ");
        }
        offsets.add(out.size());
        ascii(out, "1 0 obj\n<< /Type /Catalog /Pages 2 0 R >>\nendobj\n");
        offsets.add(out.size());
        ascii(out, "2 0 obj\n<< /Type /Pages /Kids [" + kids + "] /Count " + pages.size() + " >>\nendobj\n");

        for (int i = 0; i < pages.size(); i++) {
            Page page = pages.get(i);
            int pageObj = 3 + i * 3;
            offsets.add(out.size());
            ascii(out, pageObj + " 0 obj\n<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page.width + " "
                    + page.height + "] /Resources << /XObject << /Im0 " + (pageObj + 2) + " 0 R >> >> /Contents "
                    + (pageObj + 1) + " 0 R >>\nendobj\n");
            byte[] content = ("q " + page.width + " 0 0 " + page.height + " 0 0 cm /Im0 Do Q\n")
                    .getBytes(StandardCharsets.US_ASCII);
            offsets.add(out.size());
            ascii(out, (pageObj + 1) + " 0 obj\n<< /Length " + content.length + " >>\nstream\n");
            out.write(content);
            ascii(out, "endstream\nendobj\n");
            byte[] image = deflate(page.pixels);
            offsets.add(out.size());
            ascii(out, (pageObj + 2) + " 0 obj\n<< /Type /XObject /Subtype /Image /Width " + page.width
                    + " /Height " + page.height + " /ColorSpace /DeviceRGB /BitsPerComponent 8"
                    + " /Filter /FlateDecode /Length " + image.length + " >>\nstream\n");
            out.write(image);
            ascii(out, "\nendstream\nendobj\n");
        }

        int xref = out.size();
        ascii(out, "xref\n0 " + (offsets.size() + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            ascii(out, String.format("%010d 00000 n \n", offset));
        }
        ascii(out, "trailer\n<< /Size " + (offsets.size() + 1) + " /Root 1 0 R >>\nstartxref\n" + xref + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void ascii(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.ISO_8859_1));
    }
}
