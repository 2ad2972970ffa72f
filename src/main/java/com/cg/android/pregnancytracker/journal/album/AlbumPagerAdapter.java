/*
 * Pages through journal entries, one AlbumViewerFragment per entry, giving each page its entry's
 * ZDAYNUMBER under "DAYNUMBER". Until setJournalEntityList is called the count is 0, so no page is
 * requested from the null list.
 */
package com.cg.android.pregnancytracker.journal.album;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.utils.CgUtils;

import java.util.List;

public class AlbumPagerAdapter extends FragmentStatePagerAdapter {
    private static final String TAG = AlbumPagerAdapter.class.getSimpleName();
    private List<JournalEntity> journalEntityList;

    public AlbumPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        CgUtils.showLog(TAG, "> Inside AlbumPagerAdapter constructor");
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new AlbumViewerFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("DAYNUMBER", journalEntityList.get(position).getZDAYNUMBER());
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        CgUtils.showLog(TAG, "album: getItemPosition");
        // POSITION_NONE makes the pager drop and recreate every page after notifyDataSetChanged,
        // so pages built from an old list are rebuilt from the new one.
        return PagerAdapter.POSITION_NONE;

    }

    @Override
    public int getCount() {
        CgUtils.showLog(TAG, "====>Inside getCount");
        if (journalEntityList == null) {
            return 0;
        } else {
            return journalEntityList.size();
        }
    }

    public void setJournalEntityList(List<JournalEntity> journalEntityList) {
        CgUtils.showLog(TAG, "album: setJournalEntityList");
        this.journalEntityList = journalEntityList;
        CgUtils.showLog(TAG, "====>before notifyDataSetChanged in AlbumPagerAdapter");
        notifyDataSetChanged();
    }
}
