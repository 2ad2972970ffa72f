package com.cg.android.pregnancytracker.utils.pagerUtils;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The app's ViewPager. CgViewPager.PageTransformer and CgViewPager.OnPageChangeListener are the
 * interfaces inherited from ViewPager.
 */
public class CgViewPager extends ViewPager {

    public CgViewPager(Context context) {
        super(context);
    }

    public CgViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
