// Stand-in for the Facebook Audience Network ad SDK: no ad network is reached here, so no ad loads.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        // Always false, even after loadAd, unlike the SDK.
        return false;
    }

    public void show() {
    }

    public void destroy() {
    }
}
