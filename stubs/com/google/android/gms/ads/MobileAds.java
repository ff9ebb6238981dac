// Stand-in for Google Mobile Ads, which is not served here: an ad service is not rebuilt.
// Only the members that the app calls; no ad is fetched or drawn.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context, String applicationId) {
    }
}
