/* Stand-in for OpenCV's Android Utils: copies pixels between a Bitmap and an RGBA Mat (CV_8UC4)
 * through Bitmap.getPixels / Mat.put, since the desktop OpenCV library has no Android part. */
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class Utils {

    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] px = new int[w * h];
        bmp.getPixels(px, 0, w, 0, 0, w, h);
        byte[] b = new byte[px.length * 4];
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            b[4 * i] = (byte) (c >> 16);
            b[4 * i + 1] = (byte) (c >> 8);
            b[4 * i + 2] = (byte) c;
            b[4 * i + 3] = (byte) (c >>> 24);
        }
        mat.create(h, w, CvType.CV_8UC4);
        mat.put(0, 0, b);
    }

    /** mat is RGBA, RGB or grey (8 bits a channel) and of the bitmap's size. */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        Mat rgba = mat;
        if (mat.channels() != 4) {
            rgba = new Mat();
            Imgproc.cvtColor(mat, rgba, mat.channels() == 1 ? Imgproc.COLOR_GRAY2RGBA : Imgproc.COLOR_RGB2RGBA);
        }
        int w = bmp.getWidth(), h = bmp.getHeight();
        byte[] b = new byte[w * h * 4];
        // A size mismatch is not checked here; OpenCV's own matToBitmap fails on one.
        rgba.get(0, 0, b);
        int[] px = new int[w * h];
        for (int i = 0; i < px.length; i++) {
            px[i] = (b[4 * i + 3] & 0xff) << 24 | (b[4 * i] & 0xff) << 16 | (b[4 * i + 1] & 0xff) << 8 | (b[4 * i + 2] & 0xff);
        }
        bmp.setPixels(px, 0, w, 0, 0, w, h);
        if (rgba != mat) rgba.release();
    }
}
