/* Stand-in for the Facebook Audience Network SDK: no ad service here; loads report 'no ad'. */
package com.facebook.ads;

/* Load and display callbacks of an ad. Here only onError is ever called. */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
