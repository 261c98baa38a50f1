/* Stand-in for OpenCV's Android loader: loads the OpenCV Java natives served by org.bytedeco:opencv. */
package org.opencv.android;

import android.content.Context;

import org.bytedeco.javacpp.Loader;
import org.bytedeco.opencv.opencv_java;

public class OpenCVLoader {

    public static final String OPENCV_VERSION_3_1_0 = "3.1.0";

    public static boolean initDebug() {
        try {
            Loader.load(opencv_java.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** There is no OpenCV Manager here: the callback hears that initialisation failed. */
    public static boolean initAsync(String version, Context context, LoaderCallbackInterface callback) {
        callback.onManagerConnected(LoaderCallbackInterface.INIT_FAILED);
        return false;
    }
}
