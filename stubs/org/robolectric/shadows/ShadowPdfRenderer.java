package org.robolectric.shadows;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for the host's missing native PdfRenderer (Robolectric has no working one): a shadow
 * of android.graphics.pdf.PdfRenderer and its Page that hands on to Apache PDFBox for the page
 * count, the page size in points and drawing a page over the whole Bitmap. Registered in
 * src/test/resources/robolectric.properties.
 */
@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {

    @RealObject
    private PdfRenderer realRenderer;
    private ParcelFileDescriptor input;
    private PDDocument document;

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        this.input = input;
        document = Loader.loadPDF(new FileInputStream(input.getFileDescriptor()).readAllBytes());
    }

    @Implementation
    protected int getPageCount() {
        return document.getNumberOfPages();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        // The checks Android makes are skipped, so another page still open or an index outside the
        // document is not refused here.
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class,
                ClassParameter.from(PdfRenderer.class, realRenderer), ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
        try {
            document.close();
            input.close();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {

        private PDDocument document;
        private int index;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            this.document = ((ShadowPdfRenderer) Shadow.extract(renderer)).document;
            this.index = index;
        }

        /** Width in points, as the page is shown (rotation applied). */
        @Implementation
        protected int getWidth() {
            return (int) size(true);
        }

        @Implementation
        protected int getHeight() {
            return (int) size(false);
        }

        private float size(boolean width) {
            PDPage page = document.getPage(index);
            boolean turned = page.getRotation() % 180 != 0;
            return width != turned ? page.getCropBox().getWidth() : page.getCropBox().getHeight();
        }

        /** Draws the page scaled to the whole destination, over what the bitmap holds. */
        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
            // destClip, transform and renderMode are ignored, and any bitmap config is accepted;
            // Android's render requires ARGB_8888 and draws with the matrix inside the clip.
            int w = destination.getWidth();
            int h = destination.getHeight();
            BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            Graphics2D graphics = image.createGraphics();
            graphics.setBackground(new Color(0, 0, 0, 0));
            try {
                new PDFRenderer(document).renderPageToGraphics(index, graphics, w / size(true), h / size(false));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            graphics.dispose();
            int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
            new Canvas(destination).drawBitmap(Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888), 0, 0, null);
        }

        @Implementation
        protected void close() {
        }
    }
}
