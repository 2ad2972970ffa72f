package com.cg.android.pregnancytracker.journal.list;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.journal.JournalEntityDb;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

/**
 * Loads all journal entities and reloads the whole list on any change to the journal entity table.
 */
public class JournalEntryListDetailLoader extends AsyncTaskLoader<List<JournalEntity>> implements Dao.DaoObserver {
    private static final String TAG = JournalEntryListDetailLoader.class.getSimpleName();
    private Context context;
    private List<JournalEntity> journalEntityList = null;

    public JournalEntryListDetailLoader(Context context) {
        super(context);
        this.context = context;
        try {
            // A failed registration is only logged, and the loader then never reloads on table
            // changes.
            CgUtils.getHelper(context).getJournalEntityDao().registerObserver(this);
        } catch (SQLException e) {
            CgUtils.showLog(TAG, e.getMessage());
        }
    }

    @Override
    public List<JournalEntity> loadInBackground() {
        CgUtils.showLog(TAG, "loadInBackground");
        journalEntityList = JournalEntityDb.getAllJournals(context);
        return journalEntityList;
    }

    /**
     * Delivers the cached list if there is one, otherwise starts a load.
     */
    @Override
    protected void onStartLoading() {
        CgUtils.showLog(TAG, "onStartLoading");
        if (journalEntityList != null)
            deliverResult(journalEntityList);
        else
            forceLoad();
    }

    @Override
    protected void onReset() {
        try {
            // Pairs with the registration in the constructor; without it this loader stays
            // registered with the DAO after reset.
            CgUtils.getHelper(context).getJournalEntityDao().unregisterObserver(this);
        } catch (SQLException e) {
            CgUtils.showLog(TAG, e.getMessage());
        }
        super.onReset();
    }

    @Override
    public void onChange() {
        CgUtils.showLog(TAG, "onJournalEntityUpdated");
        // The cached list is set to null before reloading, so onStartLoading cannot deliver the
        // old list again. It is not emptied: this runs on the thread that wrote, and the screen
        // shows that list until the reload delivers.
        journalEntityList = null;
        forceLoad();
    }
}
