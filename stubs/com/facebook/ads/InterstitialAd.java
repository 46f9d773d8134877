// Stand-in for the ad SDK's InterstitialAd: the ad service is not rebuilt here, so an ad never
// fills: loadAd reports onError and nothing is ever shown.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;

    /**
     * Ignores both the context and the placement id. The SDK keeps the placement id for its ad
     * requests.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        // The error is reported synchronously, before loadAd returns. The SDK loads over the
        // network and calls back later.
        if (listener != null)
            listener.onError(this, new AdError(1001, "No fill"));
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
