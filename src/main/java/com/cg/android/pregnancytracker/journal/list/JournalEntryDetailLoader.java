/*
 * Loads the journal entry for one date off the main thread and reloads it whenever the journal DAO
 * reports a change. The constructor registers the loader as a DAO observer. onChange drops the
 * cached entity and forces a fresh query. onReset unregisters the observer, so a loader keeps
 * receiving changes until it is reset.
 */
package com.cg.android.pregnancytracker.journal.list;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.journal.JournalEntityDb;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class JournalEntryDetailLoader extends AsyncTaskLoader<JournalEntity> implements Dao.DaoObserver {
    private static String TAG = JournalEntryDetailLoader.class.getSimpleName();
    private Context context;
    private JournalEntity journalEntity;
    /**
     * Date passed to JournalEntityDb.getJournalEntityForDay on every load; it is fixed for the
     * loader's whole life.
     */
    private long date;

    public JournalEntryDetailLoader(Context context,long date) {
        super(context);
        this.date=date;
        this.context = context;
        try {
            CgUtils.getHelper(context).getJournalEntityDao().registerObserver(this);
        } catch (SQLException e) {
            CgUtils.showLog(TAG, e.getMessage());
        }
    }

    @Override
    public JournalEntity loadInBackground() {
        CgUtils.showLog(TAG, "loadInBackground"+date);
        journalEntity = JournalEntityDb.getJournalEntityForDay(context,date);
        return journalEntity;
    }

    /**
     * Delivers the cached entity if there is one, otherwise starts a load.
     */
    @Override
    protected void onStartLoading() {
        CgUtils.showLog(TAG, "onStartLoading"+date);
        if (journalEntity != null)
            deliverResult(journalEntity);
        else
            forceLoad();
    }

    @Override
    protected void onReset() {
        try {
            CgUtils.getHelper(context).getJournalEntityDao().unregisterObserver(this);
        } catch (SQLException e) {
            CgUtils.showLog(TAG, e.getMessage());
        }
        super.onReset();
    }

    @Override
    public void onChange() {
        CgUtils.showLog(TAG, "onChange"+date);
        // Clearing the cache first keeps onStartLoading from delivering the stale entity before
        // the reload finishes.
        journalEntity = null;
        forceLoad();
    }
}
