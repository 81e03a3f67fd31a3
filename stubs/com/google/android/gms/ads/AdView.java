// Stand-in for Google Mobile Ads' banner (not served by any registry here): a plain box that
// shows which keywords the loaded request carries; no ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        setText("Ad: " + String.join(", ", request.getKeywords()));
    }
}
