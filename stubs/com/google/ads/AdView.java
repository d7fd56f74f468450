/*
 * Stand-in for the ad SDK's AdView: the ad service is not rebuilt here. It is a plain grey banner
 * of the requested size that loads no ads and uses no network; it shows and hides like any View.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {
    private final AdSize mSize;

    public AdView(Activity activity, AdSize size, String adUnitId) {
        super(activity);
        mSize = size;
        setBackgroundColor(0xFF808080);
    }

    /** No ad is fetched: the banner stays plain. */
    public void loadAd(AdRequest request) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (mSize.width * density), (int) (mSize.height * density));
    }
}
