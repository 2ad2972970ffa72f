/*
 * Gives pages of a CgViewPager a parallax effect: while a page scrolls, its child view with the
 * given id slides at a fraction of the page's motion, and pages away from the center shrink by a
 * border.
 */
package com.cg.android.pregnancytracker.utils;

import android.os.Build;
import android.view.View;

import com.cg.android.pregnancytracker.utils.pagerUtils.CgViewPager;

public class ParallaxPagerTransformer implements CgViewPager.PageTransformer {
    private int id;
    private int border = 0;
    private float speed = 0.2f;

    public ParallaxPagerTransformer(int id) {
        this.id = id;
    }

    @Override
    public void transformPage(View view, float position) {
        View parallaxView = view.findViewById(this.id);

        if (parallaxView != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            // Only pages with position between -1 and 1 are partly on screen. The child moves
            // against the scroll by speed times its own width, so width 400, position 0.5 and
            // speed 0.2 give -40 px.
            if (position > -1 && position < 1) {
                float width = parallaxView.getWidth();
                parallaxView.setTranslationX(-(width * position * this.speed));

                // A border of 40 on a 400 px page gives a scale of 0.9; the default border of 0
                // gives 1, so page size stays unchanged.
                float scale = ((float) view.getWidth() - (float) this.border) / (float) view.getWidth();
                if (position == 0) {
                    view.setScaleX(1);
                    view.setScaleY(1);
                } else {
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }

            }
        }
    }

    public void setBorder(int border) {
        this.border = border;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }
}
