/* Stand-in for the GPUImage extension's adaptive threshold: turns an image into black text on white
 * with OpenCV's Imgproc.adaptiveThreshold (through the org.opencv.android stand-in). */
package jp.co.cyberagent.android.gpuimage.extension;

import android.content.Context;
import android.graphics.Bitmap;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public class GPUImageWrapper {

    /** Neighbourhood size of the threshold, from the smallest (2M) to the largest (2). */
    public enum eBlurSize {
        BLURSIZE_2M(7), BLURSIZE_1M(11), BLURSIZE_BASE(15), BLURSIZE_1(21), BLURSIZE_2(31);

        final int block;

        eBlurSize(int block) {
            this.block = block;
        }
    }

    public static Bitmap processFastAdaptiveThreshold(Context context, eBlurSize blurSize, Bitmap src) {
        OpenCVLoader.initDebug();
        Mat mat = new Mat();
        Utils.bitmapToMat(src, mat);
        Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2GRAY);
        Imgproc.adaptiveThreshold(mat, mat, 255, Imgproc.ADAPTIVE_THRESH_MEAN_C, Imgproc.THRESH_BINARY, blurSize.block, 10);
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mat, out);
        mat.release();
        return out;
    }
}
