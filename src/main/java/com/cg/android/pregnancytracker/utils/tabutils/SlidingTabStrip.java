package com.cg.android.pregnancytracker.utils.tabutils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside SlidingTabLayout. It draws a bottom indicator under the selected
 * tab in the color the TabColorizer gives for that position.
 */
public class SlidingTabStrip extends LinearLayout {
    private final Paint mIndicatorPaint = new Paint();
    private final int mIndicatorHeight;
    private int mSelectedPosition;
    private SlidingTabLayout.TabColorizer mTabColorizer;

    SlidingTabStrip(Context context) {
        super(context);
        // LinearLayout skips onDraw unless told otherwise.
        setWillNotDraw(false);
        mIndicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
        invalidate();
    }

    void setSelectedPosition(int position) {
        mSelectedPosition = position;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        View selectedTab = getChildAt(mSelectedPosition);
        if (selectedTab == null || mTabColorizer == null) {
            return;
        }
        mIndicatorPaint.setColor(mTabColorizer.getIndicatorColor(mSelectedPosition));
        canvas.drawRect(selectedTab.getLeft(), getHeight() - mIndicatorHeight,
                selectedTab.getRight(), getHeight(), mIndicatorPaint);
    }
}
