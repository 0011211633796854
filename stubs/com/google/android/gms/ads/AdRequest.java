// Stand-in for the Google Mobile Ads SDK (play-services-ads): no ad service can be reached from here.
package com.google.android.gms.ads;

public class AdRequest {
    public static class Builder {
        /**
         * An empty request; the SDK's Builder also takes keywords and extras, which this stub
         * lacks.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
