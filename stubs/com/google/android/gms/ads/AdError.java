package com.google.android.gms.ads;

/** Stand-in for the ads SDK's error. */
public class AdError {

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // Gives "code: message" here, unlike the ads SDK, which prints JSON with domain and cause.
        return code + ": " + message;
    }
}
