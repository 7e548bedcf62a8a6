/*
 * Stand-in for the ad service's AdView, which no registry here serves. Ads are a service that is
 * not rebuilt: this is an empty view that keeps its size and unit id and loads nothing, with no
 * network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The ad library's AdView fetches and shows an ad here; this empty body leaves the view blank.
     */
    public void loadAd(AdRequest request) {
    }
}
