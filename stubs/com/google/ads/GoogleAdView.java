// Stand-in for the ad service's view: the ad service is not rebuilt here. It is a plain text view
// that the layout inflates; showAds shows a placeholder naming the app, and touches no network.
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class GoogleAdView extends TextView {
    public GoogleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showAds(AdSenseSpec spec) {
        setText("Ad: " + spec.appName);
    }
}
