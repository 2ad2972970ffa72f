package com.cg.android.pregnancytracker.utils.pagerUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A FragmentStatePagerAdapter whose pages can have several title rows, one per
 * CgPagerDependentTextView.
 */
public abstract class CgFragStatePagerAdapter extends FragmentStatePagerAdapter {

    public CgFragStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Title row for a page. Row 0 defaults to getPageTitle(position); other rows have none.
     */
    public CharSequence getPageTitle(int position, int row) {
        return row == 0 ? getPageTitle(position) : null;
    }
}
