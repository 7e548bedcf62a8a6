/*
 * Stand-in for the ad service's AdRequest, which no registry here serves. Ads are a service that
 * is not rebuilt: a request carries nothing and nothing is sent.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
