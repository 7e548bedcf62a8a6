/*
 * Stand-in for the ad service's AdSize, which no registry here serves. Ads are a service that is
 * not rebuilt: a size is only a name for the banner's kind.
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();
}
