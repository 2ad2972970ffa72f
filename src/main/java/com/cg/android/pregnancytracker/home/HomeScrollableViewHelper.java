/*
 * Tells the sliding-up panel library how far an ObservableScrollView has scrolled; any other view
 * reports 0.
 */
package com.cg.android.pregnancytracker.home;

import android.view.View;
import android.widget.ScrollView;

import com.cg.android.pregnancytracker.utils.CgUtils;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.sothree.slidinguppanel.ScrollableViewHelper;

public class HomeScrollableViewHelper extends ScrollableViewHelper {

    static final String TAG = HomeScrollableViewHelper.class.getSimpleName();

    @Override
    public int getScrollableViewScrollPosition(View scrollableView, boolean isSlidingUp) {
        CgUtils.showLog(TAG, "SV: "+isSlidingUp);
        if (scrollableView instanceof ObservableScrollView) {
            if (isSlidingUp) {
                return scrollableView.getScrollY();
            } else {
                // When sliding down, returns the distance left to the bottom: child bottom 2000,
                // height 800 and scrollY 1200 give 0, meaning fully scrolled.
                ScrollView sv = (ScrollView) scrollableView;
                View child = sv.getChildAt(0);
                return (child.getBottom() - (sv.getHeight() + sv.getScrollY()));
            }
        } else {
            return 0;
        }
    }

}
