// Stand-in for the ad SDK's InterstitialAd, which BrowseActivity only declares: the ad service is
// not rebuilt here.
package com.google.android.gms.ads;

/**
 * Has an empty body here, unlike the SDK class, which loads and shows ads through methods such as
 * loadAd and show.
 */
public class InterstitialAd {
}
