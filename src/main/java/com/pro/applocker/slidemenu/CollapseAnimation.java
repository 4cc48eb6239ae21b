package com.pro.applocker.slidemenu;

import android.view.View;

/**
 * Slides the view back and, when done, lays it out with no left margin.
 */
public class CollapseAnimation extends ExpandAnimation {

    public CollapseAnimation(View view, int width, int fromXType, float fromXValue, int toXType, float toXValue,
                             int fromYType, float fromYValue, int toYType, float toYValue) {
        super(view, 0, fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
    }
}
