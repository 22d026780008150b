package com.facebook.ads;

/**
 * Stand-in for the Facebook Audience Network SDK (not rebuilt): why an ad did not load.
 */
public class AdError {

    private final String errorMessage;

    AdError(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
