/*
 * Keeps the pregnancy day current and stops music once the app leaves the screen. Each resume
 * stores the application context and schedules mRunnable for the next midnight, or runs it at once
 * when recalculation changes the stored CURRENT_DAY. mRunnable recalculates day and week and asks
 * each open screen to refresh. Each pause cancels the pending run and, after a half-second check
 * of mIsForeground, stops music and clears mContext.
 */
package com.cg.android.pregnancytracker;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

import com.cg.android.pregnancytracker.home.HomeActivity;
import com.cg.android.pregnancytracker.journal.album.AlbumJournalFragment;
import com.cg.android.pregnancytracker.journal.list.JournalEntry;
import com.cg.android.pregnancytracker.journal.list.JournalListFragment;
import com.cg.android.pregnancytracker.utils.CgUtils;

import java.util.Calendar;

public class MyActivityLifecycle implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = MyActivityLifecycle.class.getSimpleName();
    /**
     * Cleared on pause and set on resume; AsyncMusic reads it after its delay, so a pause followed
     * quickly by another activity's resume leaves music playing.
     */
    boolean mIsForeground = true;
    /**
     * Non-null only while a midnight run is scheduled; onActivityPaused sets it back to null so
     * the next resume schedules again.
     */
    Handler mHandler = null;
    Context mContext;

    /**
     * Runs once per post and does not reschedule itself; each getInstance result is checked
     * because that screen may not exist. With mContext null, as after AsyncMusic clears it,
     * nothing happens.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            CgUtils.showLog(TAG, "Date Changed -> " + Calendar.getInstance().toString());
            if(mContext != null) {
                CgUtils.calculateCurrentDayAndWeek(mContext);
                if (HomeActivity.getInstance() != null) {
                    HomeActivity.getInstance().refreshDataOnDateChange();
                }
                if (JournalListFragment.getInstance() != null) {
                    JournalListFragment.getInstance().refreshDataOnDateChange();
                }
                if (AlbumJournalFragment.getInstance() != null) {
                    AlbumJournalFragment.getInstance().refreshDataOnDateChange();
                }

                if (JournalEntry.getInstance() != null) {
                    JournalEntry.getInstance().refreshDataOnDateChange();
                }
            }
        }
    };

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        CgUtils.showLog(TAG, "onActivityCreated " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        CgUtils.showLog(TAG, "onActivityStarted " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityResumed(Activity activity) {
        CgUtils.showLog(TAG, "onActivityResumed " + activity.getClass().getSimpleName());
        mContext=activity.getApplicationContext();
        mIsForeground = true;
        // Lifecycle callbacks run on the main thread, so this Handler binds to the main looper and
        // mRunnable runs there.
        if(mHandler == null) {
            mHandler = new Handler();
            CgUtils.showLog(TAG, "Delay -> " + getTimeToDateChange());
            mHandler.postDelayed(mRunnable, getTimeToDateChange());
        }
        CgUtils.showLog(TAG, "onActivityResumed Called!!!");
        // Comparing CURRENT_DAY before and after recalculation detects a day change that happened
        // while the app was paused and no midnight run was pending; 7 is used when nothing is
        // stored.
        int currentDay = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(CgUtils.CURRENT_DAY, 7);
        CgUtils.calculateCurrentDayAndWeek(mContext);
        int newDay = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(CgUtils.CURRENT_DAY, 7);
        if(currentDay != newDay) {
            if (mHandler == null) {
                mHandler = new Handler();
            }
            mHandler.post(mRunnable);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        CgUtils.showLog(TAG, "onActivityPaused " + activity.getClass().getSimpleName());
        mIsForeground = false;

        // Drops the pending midnight run; the delay is recomputed on the next resume.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

        new AsyncMusic().execute();

    }

    @Override
    public void onActivityStopped(Activity activity) {
        CgUtils.showLog(TAG, "onActivityStopped " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        CgUtils.showLog(TAG, "onActivitySaveInstanceState " + activity.getClass().getSimpleName());
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        CgUtils.showLog(TAG, "onActivityDestroyed " + activity.getClass().getSimpleName());
    }

    private long getTimeToDateChange() {

        Calendar date = Calendar.getInstance();
        Calendar newDate = Calendar.getInstance();
        // Milliseconds are not reset, so the target is midnight plus the current milliseconds; at
        // 23:30:15.250 the result is 1,785,000 ms (29 min 45 s).
        newDate.add(Calendar.DAY_OF_YEAR, 1);
        newDate.set(Calendar.HOUR_OF_DAY, 0);
        newDate.set(Calendar.MINUTE, 0);
        newDate.set(Calendar.SECOND, 0);
        return newDate.getTimeInMillis() - date.getTimeInMillis();
    }

    /**
     * Waits 500 ms off the main thread; onPostExecute then runs on the main thread and stops music
     * only if no resume arrived in the meantime.
     */
    private class AsyncMusic extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if(!mIsForeground) {
                CgUtils.showLog(TAG, "Inside Runnable stop music");
                CgUtils.stopMusic();
                mContext = null;
            }

        }
    }
}
