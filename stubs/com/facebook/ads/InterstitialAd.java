/* Stand-in for the Facebook Audience Network SDK: no ad service here; loads report 'no ad'. */
package com.facebook.ads;

import android.content.Context;

/* A full-screen ad that never loads, so nothing is ever shown. */
public class InterstitialAd implements Ad {

    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /* Reports, synchronously, AdError.NO_FILL to the listener (if set); never onAdLoaded. */
    public void loadAd() {
        if (listener != null) {
            listener.onError(this, AdError.NO_FILL);
        }
    }

    /* Nothing is loaded, so nothing is shown. */
    public boolean show() {
        return false;
    }
}
