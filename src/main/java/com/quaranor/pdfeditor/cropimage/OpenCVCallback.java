/*
 * Receives the OpenCV loader status for an activity. On anything but SUCCESS, it logs the status
 * code and finishes that activity; on success, it does nothing.
 */
package com.quaranor.pdfeditor.cropimage;

import android.app.Activity;

import org.opencv.android.LoaderCallbackInterface;

import timber.log.Timber;

/**
 * Hears whether OpenCV could be loaded. The crop screen cannot work without it, so a failure
 * closes the screen.
 */
public class OpenCVCallback implements LoaderCallbackInterface {

    private final Activity activity;

    public OpenCVCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onManagerConnected(int status) {
        if (status != SUCCESS) {
            Timber.e("OpenCV could not be loaded: %d", status);
            activity.finish();
        }
    }
}
