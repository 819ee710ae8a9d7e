package com.google.android.gms.ads;

import android.content.Context;

/**
 * Plain stand-in for the ad service's banner size (Google Mobile Ads is not served here, and no
 * ads are shown): an anchored banner as wide as asked and of the standard banner height.
 */
public class AdSize {
    private static final int BANNER_HEIGHT_DP = 50;
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, BANNER_HEIGHT_DP);
    }
}
