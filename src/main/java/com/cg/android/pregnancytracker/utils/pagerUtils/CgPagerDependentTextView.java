package com.cg.android.pregnancytracker.utils.pagerUtils;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A label that shows one title row of a pager's current page, from the adapter's
 * CgFragStatePagerAdapter.getPageTitle(position, row). It follows page changes, adapter changes
 * and the adapter's notifyDataSetChanged.
 */
public class CgPagerDependentTextView extends AppCompatTextView {
    private CgViewPager mPager;
    private int mRow;
    /**
     * The adapter the data set observer is registered with, so it can be unregistered again.
     */
    private PagerAdapter mObservedAdapter;

    private final ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateText();
        }
    };

    private final ViewPager.OnAdapterChangeListener mAdapterChangeListener = new ViewPager.OnAdapterChangeListener() {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            observeAdapter(newAdapter);
            updateText();
        }
    };

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            updateText();
        }
    };

    public CgPagerDependentTextView(Context context) {
        super(context);
    }

    public CgPagerDependentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Follows pager from now on and shows title row row of its current page. Calling it again
     * detaches from the previous pager first.
     */
    public void setDependentViewPager(CgViewPager pager, int row) {
        if (mPager != null) {
            mPager.removeOnPageChangeListener(mPageChangeListener);
            mPager.removeOnAdapterChangeListener(mAdapterChangeListener);
        }
        mPager = pager;
        mRow = row;
        pager.addOnPageChangeListener(mPageChangeListener);
        pager.addOnAdapterChangeListener(mAdapterChangeListener);
        observeAdapter(pager.getAdapter());
        updateText();
    }

    private void observeAdapter(PagerAdapter adapter) {
        if (mObservedAdapter != null) {
            mObservedAdapter.unregisterDataSetObserver(mDataSetObserver);
        }
        mObservedAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataSetObserver);
        }
    }

    private void updateText() {
        CgFragStatePagerAdapter adapter = (CgFragStatePagerAdapter) mPager.getAdapter();
        setText(adapter == null ? null : adapter.getPageTitle(mPager.getCurrentItem(), mRow));
    }
}
