/* Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): no ad ever loads. */
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
