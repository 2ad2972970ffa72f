/*
 * Feeds a pager of day pages, each a DayArticleFragment given its page position. Position p stands
 * for day p + 7, so the page count and the titles both carry that offset. setPrimaryItem records
 * the visible fragment and points the activity's sliding panel and its scroll-interception
 * listener at that fragment's scroll views. getItemPosition compares pages against that recorded
 * fragment and the shared panel state to choose which off-screen pages the pager rebuilds.
 */
package com.cg.android.pregnancytracker.home.days;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.home.HomeActivity;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.pagerUtils.CgFragStatePagerAdapter;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DayPagerAdapter extends CgFragStatePagerAdapter {
    static final String TAG = DayPagerAdapter.class.getSimpleName();
    Context mContext;
    FragmentManager mFm;
    /**
     * The fragment most recently made primary; it is null until the first setPrimaryItem call.
     */
    Fragment mCurrentFragment;

    public DayPagerAdapter(Context c, FragmentManager fm) {
        super(fm);
        mContext = c;
        mFm = fm;
    }

    @Override
    public Fragment getItem(int i) {
        // The position goes in the argument bundle under POSITION, so it is kept when the fragment
        // manager recreates the fragment.
        Fragment fragment = new DayArticleFragment();
        Bundle b = new Bundle();
        b.putInt("POSITION", i);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getCount() {
        // Position 0 is day 7 and the last position is day DAY_COUNT, which makes DAY_COUNT - 6
        // pages.
        return (CgUtils.DAY_COUNT - 6);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        CgUtils.showLog(TAG, "setPrimaryItem of DayPagerAdapter called : " + position);

        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment)object);
        }

        // mContext is cast to HomeActivity, so this adapter must be built with that activity as
        // its context.
        SlidingUpPanelLayout panelLayout = (SlidingUpPanelLayout) ((HomeActivity)mContext).findViewById(R.id.sliding_layout);

        // The view is null until the fragment has created it; in that case the panel keeps its
        // previous scroll target and listener until a later call.
        if (mCurrentFragment.getView() != null) {
            panelLayout.setScrollableView(mCurrentFragment.getView().findViewById(R.id.scrollView));
            ((TouchInterceptionFrameLayout)mCurrentFragment.getView().findViewById(R.id.scroll_wrapper)).setScrollInterceptionListener(((HomeActivity)mContext).mInterceptionListener);
        }

        super.setPrimaryItem(container, position, object);
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public int getItemPosition(Object object){
        // Every page is a DayArticleFragment because getItem creates nothing else, so these casts
        // hold.
        CgUtils.showLog(TAG, " Day " + ((DayArticleFragment)object).dayNumber + " Scroll: " + ((DayArticleFragment)object).dayArticleViewHolder.observableScrollView.getCurrentScrollY());
        int scrollableViewScroll = ((DayArticleFragment)object).dayArticleViewHolder.observableScrollView.getCurrentScrollY();
        // Only off-screen pages are checked, and POSITION_NONE makes the pager drop and recreate
        // the page. With the panel anchored, a page scrolled less than twice the panel height is
        // recreated; with it expanded, any page not at the top is.
        if (object != mCurrentFragment) {
            if (CgUtils.DayArticleState.ANCHORED == CgUtils.mDayArticleState && (scrollableViewScroll < (CgUtils.getPanelHeight(mContext) * 2)))
                return POSITION_NONE;
            if (CgUtils.DayArticleState.EXPANDED == CgUtils.mDayArticleState && scrollableViewScroll != 0)
                return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    @Override
    public CharSequence getPageTitle(int position, int row) {
        // The row picks the text: 0 gives the day title, 1 gives its date, and any other row
        // leaves null.
        String result = null;
        switch (row) {
            // For example, position 3 gives day 10 in the day_title string.
            case 0:
                // generate the day title
                result = mContext.getResources().getString(R.string.day_title, (position + 7));
                break;

            case 1:
                // generate the day date
                Calendar c = Calendar.getInstance();
                Calendar today = Calendar.getInstance();
                // The due date is stored in milliseconds; if it was never saved, the 0 default
                // makes dates count back from the epoch.
                long dueDate = PreferenceManager.getDefaultSharedPreferences(mContext).getLong("dueDate" , 0);

                SimpleDateFormat sdf = new SimpleDateFormat("MMM d", Locale.US);

                // Days left before the last day: the last position, day DAY_COUNT, gives 0 and
                // shows the due date itself, and each earlier page is one day earlier.
                int diffDays = (CgUtils.DAY_COUNT - (position + 7));
                c.setTimeInMillis(dueDate);
                // Calendar.add carries over month and year boundaries, so going back past January
                // 1 lands in the previous year.
                c.add(Calendar.DAY_OF_YEAR, -diffDays);
                CgUtils.showLog(TAG, "======> Month = " + c.get(Calendar.MONTH) + " Day : " + c.get(Calendar.DATE));

                result = sdf.format(c.getTime());
                // The check compares the formatted "MMM d" strings, so only the month and the day
                // are matched.
                if (sdf.format(c.getTime()).equals(sdf.format(today.getTime()))) {
                    result = mContext.getResources().getString(R.string.today);
                }
                // Both the date and the today string are upper-cased, so "Mar 5" becomes "MAR 5".
                result = result.toUpperCase();
                break;
        }
        return result;
    }
}
