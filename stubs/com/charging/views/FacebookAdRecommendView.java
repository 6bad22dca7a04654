/*
 * Stand-in for the offer SDK's Facebook recommend view (outside code, not served): no ad is ever
 * loaded, so it is an empty frame.
 */
package com.charging.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FacebookAdRecommendView extends FrameLayout {

    public FacebookAdRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FacebookAdRecommendView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
