/* Stand-in for the Facebook Audience Network SDK: no ad service here; loads report 'no ad'. */
package com.facebook.ads;

/* An error code and message, handed to AdListener.onError. */
public class AdError {

    /* What every load reports, since no ad service is reachable. */
    public static final AdError NO_FILL = new AdError(1001, "No fill: no ad service available");

    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "AdError " + errorCode + ": " + errorMessage;
    }
}
