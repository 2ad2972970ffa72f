package com.cg.android.pregnancytracker.home.week;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.pagerUtils.CgFragStatePagerAdapter;

/**
 * One page per week. Page position p shows week p + 1.
 */
public class WeekPagerAdapter extends CgFragStatePagerAdapter {

    public WeekPagerAdapter(Context c, FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = new WeekFragment();
        Bundle b = new Bundle();
        // WeekFragment reads POSITION as the week number, which starts at 1.
        b.putInt("POSITION", i + 1);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public int getCount() {
        return CgUtils.WEEK_COUNT;
    }
}
