/* Stand-in for OpenCV's Android loader callback: the status codes and the call the app uses. */
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;
    int INIT_FAILED = 0xff;

    void onManagerConnected(int status);
}
