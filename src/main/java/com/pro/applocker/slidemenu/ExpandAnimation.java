/*
 * Starts a 300 ms translate animation on a view as soon as it is built. When the animation ends,
 * it moves the view for real by setting its left margin to the given width.
 */
package com.pro.applocker.slidemenu;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the view and, when done, lays it out at its new place: left margin
 * the menu width.
 */
public class ExpandAnimation extends TranslateAnimation implements Animation.AnimationListener {
    private View view;
    private int leftMargin;

    public ExpandAnimation(View view, int width, int fromXType, float fromXValue, int toXType, float toXValue,
                           int fromYType, float fromYValue, int toYType, float toYValue) {
        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        this.view = view;
        this.leftMargin = width;
        setDuration(300);
        setAnimationListener(this);
        view.startAnimation(this);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The view's layout params must be margin params, or this cast fails.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = leftMargin;
        // A translate animation only moves the drawing, so the animation is cleared and the margin
        // applied to move the layout itself.
        view.clearAnimation();
        view.setLayoutParams(params);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
