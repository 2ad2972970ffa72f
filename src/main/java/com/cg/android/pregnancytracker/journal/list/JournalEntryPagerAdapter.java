/*
 * Supplies one JournalEntryFragment per day page and passes each its day number and calendar date
 * in the fragment arguments. The page count follows the stored current day and is read anew on
 * every getCount call.
 */
package com.cg.android.pregnancytracker.journal.list;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.cg.android.pregnancytracker.utils.CgUtils;

import java.util.Calendar;

public class JournalEntryPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private final SharedPreferences sharedPreferences;
    /**
     * Reused by every getItem call; each call first resets it to the stored due date, so no offset
     * carries over from an earlier page.
     */
    private Calendar dueDateCal;

    public JournalEntryPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        dueDateCal = Calendar.getInstance();
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = new JournalEntryFragment();
        Bundle args = new Bundle();

        // Position 0 is day 7. The date is the due date moved back by DAY_COUNT minus the day
        // number, so when dayNumber equals DAY_COUNT the date is the due date itself.
        int dayNumber = position + 7;
        args.putInt("DAYNUMBER", dayNumber);
        long dateLong;
        int daysBehind = CgUtils.DAY_COUNT - dayNumber;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        dateLong = sp.getLong("dueDate", 0L);
        dueDateCal.setTimeInMillis(dateLong);
        dueDateCal.add(Calendar.DAY_OF_YEAR, -daysBehind);
        args.putLong("DATE", CgUtils.convertDateToLong(dueDateCal.getTime()));
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public int getCount() {
        // One more than the stored day: a stored 7, which is also the default, gives 8 pages,
        // positions 0 to 7.
        return sharedPreferences.getInt(CgUtils.CURRENT_DAY, 7) + 1;
    }
}
