/*
 * Loads, in the background, the album journal entries dated from the start of the pregnancy
 * onward. It reloads them whenever the journal entity DAO reports a change. The constructor
 * registers the loader as a DAO observer and works out the first day from the stored due date;
 * onReset unregisters it. The last loaded list is cached, so onStartLoading can hand it back
 * without a query. onChange clears that cache and then forces a fresh load.
 */
package com.cg.android.pregnancytracker.journal.album;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.journal.JournalEntityDb;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.List;

public class JournalAlbumDetailsLoader extends AsyncTaskLoader<List<JournalEntity>>
        implements Dao.DaoObserver {
    private static final String TAG = JournalAlbumDetailsLoader.class.getSimpleName();
    private List<JournalEntity> albumJournalEntityList;
    private Context context;
    private Calendar firstDay = Calendar.getInstance();

    public JournalAlbumDetailsLoader(Context context) {
        super(context);
        this.context = context;
        try {
            // If this throws, the observer is not registered and the firstDay lines below are
            // skipped, so firstDay keeps the time the loader was created.
            CgUtils.getHelper(context).getJournalEntityDao().registerObserver(this);

            // 273 total pregnancy days
            firstDay.setTimeInMillis(CgUtils.getDueDate(context));
            // 273 days is 39 weeks before the due date.
            firstDay.add(Calendar.DAY_OF_MONTH, -273);
            firstDay.set(Calendar.HOUR_OF_DAY, 0);
            firstDay.set(Calendar.MINUTE, 0);
            firstDay.set(Calendar.AM_PM, Calendar.AM);

            CgUtils.showLog(TAG, "====> firstDay: " + firstDay.getTimeInMillis());
        } catch (SQLException sqlException) {
            CgUtils.showLog(TAG, sqlException.getMessage());
        }
    }

    @Override
    public List<JournalEntity> loadInBackground() {
        // The query takes every album journal from the firstDay timestamp onward, and the result
        // is also kept as the cache for onStartLoading.
        albumJournalEntityList = JournalEntityDb.getAllAlbumJournals(context, firstDay.getTimeInMillis());
        return albumJournalEntityList;
    }

    @Override
    protected void onReset() {
        try {
            // Unregistering here pairs with the constructor's registration, so a reset loader no
            // longer gets onChange calls and no longer forces loads.
            CgUtils.getHelper(context).getJournalEntityDao().unregisterObserver(this);
        } catch (SQLException sqlException) {
            CgUtils.showLog(TAG, sqlException.getMessage());
        }
        super.onReset();
    }

    @Override
    protected void onStartLoading() {
        // A non-null cache means nothing changed since the last load, because onChange sets it to
        // null.
        if (albumJournalEntityList != null) {
            deliverResult(albumJournalEntityList);
        } else {
            forceLoad();
        }
    }

    @Override
    public void onChange() {
        // Dropping the cache makes the next onStartLoading query again; the reload starts
        // immediately. The list itself is left as it is: this runs on the thread that wrote, and
        // the viewer shows that list until the reload delivers.
        albumJournalEntityList = null;
        forceLoad();
    }
}
