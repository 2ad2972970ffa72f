package com.cg.android.pregnancytracker.home.days;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.cg.android.pregnancytracker.utils.CgUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

//
// This is the typical boilerplate code for a Loader class.
//
// POINT-TO-NOTE : Lifecycle of a Loader
//
// * A call to start a loader is made
// * onStartLoading() is called
// * Since data is not yet available, the loader triggers a forceLoad()
// * loadInBackground() is called on some worker thread
// * Data is returned back and deliverResult() is called
//   asynchronously by the system
//
// To connect this with ormlite requires a few changes
//
// * Implement the Dao.DaoObserver interface. And register this class as an obeserver
//   to the DAO that is being used.
// * OnChange() will call the loader's forceLoad() asynchronously. This triggers
//   Background thread processing followed by the callback on the respective
//   LoaderManager.Callback.
//    new change of data is received via the LoaderManager's Callback's onLoadFinished()
//
public class DayDetailLoader extends AsyncTaskLoader<List<DayArticleEntity>> implements Dao.DaoObserver {

    public static final String TAG = DayDetailLoader.class.getSimpleName();
    Context mContext;
    int mDayNumber;
    /**
     * Cached result. Null means the next onStartLoading must query the database again.
     */
    List<DayArticleEntity> dayArticleEntityList;

    public DayDetailLoader(Context context, int day) {
        super(context);

        mContext = context;
        mDayNumber = day;

        // Important! Without this step, you will not get the
        // callback when the database underneath changes
        try {
            // Registration lasts until onReset unregisters it, so every loader that is created
            // must eventually be reset.
            CgUtils.getHelper(context).getDayArticleEntityDao().registerObserver(this);
        } catch (SQLException e) {
            CgUtils.showLog(TAG, e.getMessage());
        }
        CgUtils.showLog(TAG, "Constructor #" + day);
    }

    @Override
    public List<DayArticleEntity> loadInBackground() {
        CgUtils.showLog(TAG, "Load in Background");
        // get data from database
        dayArticleEntityList = DayArticleEntityDb.getArticlesForDay(mContext, mDayNumber);
        return dayArticleEntityList;
    }

    @Override
    protected void onStartLoading() {
        // Load from the cache if possible
        if (dayArticleEntityList != null) {
            // The cached list is delivered without a fresh query, so the screen only reloads after
            // onChange has cleared the cache.
            deliverResult(dayArticleEntityList);
        } else {
            forceLoad();
        }
    }

    @Override
    protected void onReset() {
        // Important! Without this step, you will keep getting
        // callbacks even when the loader is disconnected
        try {
            // Done before super.onReset so no change callback arrives after the loader is reset.
            CgUtils.getHelper(mContext).getDayArticleEntityDao().unregisterObserver(this);
        } catch (SQLException e) {
            CgUtils.showLog(TAG, e.getMessage());
        }
        super.onReset();
    }

    // An overridden version of DaoObserver's OnChange method.
    // Just calls forceLoad() which in turns calls loadInBackground()
    // on a worker thread. When data returns, the loader
    // calls back LoaderCallbacks with new data
    @Override
    public void onChange() {
        CgUtils.showLog(TAG, "onChange");
        // Dropping the cache makes the next onStartLoading run a query instead of redelivering old
        // rows. The list itself is left as it is: this runs on the thread that wrote, and the day
        // page shows that list until the reload delivers.
        dayArticleEntityList = null;
        forceLoad();
    }
}
