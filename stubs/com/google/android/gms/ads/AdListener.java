package com.google.android.gms.ads;

/** Stand-in for the older ads SDK listener that CropImageActivity uses. */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }
}
