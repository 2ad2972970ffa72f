/*
 * Loads one week's record for the current gender off the main thread and keeps it, so a restarted
 * loader hands back the kept record instead of querying again.
 */
package com.cg.android.pregnancytracker.home.week;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.cg.android.pregnancytracker.utils.CgUtils;

class WeekDetailLoader extends AsyncTaskLoader<WeekEntity> {
    private static final String TAG = WeekDetailLoader.class.getSimpleName();
    private Context mContext;
    private int mWeekNumber;
    /**
     * Set by loadInBackground; stays null until the first load finishes, and also when no row
     * matched.
     */
    private WeekEntity weekEntity;

    public WeekDetailLoader(Context context, final int weekNumber){
        super(context);
        mContext = context;
        mWeekNumber = weekNumber;
        CgUtils.showLog(TAG, "Constructor #"+mWeekNumber);
    }

    @Override
    public WeekEntity loadInBackground() {
        CgUtils.showLog(TAG, "Load in Background");
       return weekEntity = WeekEntityDb.getWeekEntityDetail(mContext, mWeekNumber);
    }

    @Override
    protected void onStartLoading() {
        // A held record is delivered at once; with none held (or a null one) a new background load
        // is started.
        if (weekEntity != null){
            deliverResult(weekEntity);
        }else{
            forceLoad();
        }
    }
}
