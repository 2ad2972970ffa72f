/*
 * Static access layer for journal rows, all going through the ORMLite DAO returned by
 * CgUtils.getHelper. Single-day lookups reuse one prepared query that is built on first use and
 * kept in a static field. Its bound argument is shared, so binding and querying happen together
 * under a class-wide lock. The list queries build a fresh query builder on each call. SQLException
 * failures, and any exception in saveJournal, are printed and swallowed, so callers get null or an
 * unsaved entity instead.
 */
package com.cg.android.pregnancytracker.journal;

import android.content.Context;

import com.cg.android.pregnancytracker.utils.CgUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class JournalEntityDb {

    /**
     * Built once by getJournalEntityPreparedQuery and reused for every later lookup.
     */
    private static PreparedQuery<JournalEntity> journalEntityPreparedQuery;

    private static final String TAG = JournalEntityDb.class.getSimpleName();



    public static JournalEntity getJournalEntityForDay(Context context, long daynumber) {
        // Start time for the elapsed-milliseconds figure logged below.
        long startTime = System.nanoTime();
        JournalEntity journalEntity = null;

        try {
            RuntimeExceptionDao<JournalEntity, Integer> journalDao = CgUtils.getHelper(context)
                    .getJournalEntityDao();
            PreparedQuery<JournalEntity> preparedQuery = getJournalEntityPreparedQuery(journalDao);
            // the shared prepared query is not thread safe
            synchronized (JournalEntityDb.class) {
                // set the value args
                preparedQuery.setArgumentHolderValue(0, daynumber);
                // Returns the matching row, or null when the day has no entry. ZDAYNUMBER is
                // unique, so there is never more than one candidate.
                journalEntity = journalDao.queryForFirst(preparedQuery);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        long endTime = System.nanoTime();
        CgUtils.showLog(TAG, "getJournalEntityForDay : " + daynumber + " Time " +
                TimeUnit.NANOSECONDS.toMillis(endTime - startTime));
        return journalEntity;
    }

    public static void saveJournal(JournalEntity jEntity, Context ctx) {
        try {
            RuntimeExceptionDao<JournalEntity, Integer> dao = CgUtils.getHelper(ctx).getJournalEntityDao();
            // Inserts when the key is unset and updates the row with that key otherwise. The
            // resulting status is logged as created, updated and changed-row count.
            Dao.CreateOrUpdateStatus createOrUpdateStatus = dao.createOrUpdate(jEntity);
            CgUtils.showLog(TAG, "C: " + createOrUpdateStatus.isCreated() + " U: " + createOrUpdateStatus
                    .isUpdated() + " L: " + createOrUpdateStatus.getNumLinesChanged());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<JournalEntity> getAllJournals(Context ctx) {

        List<JournalEntity> journalList = null;
        try {
            final QueryBuilder<JournalEntity, Integer> qb = CgUtils.getHelper(ctx)
                    .getJournalEntityDao().queryBuilder();
            // Returns all entries, oldest day first. It returns null if the query fails and an
            // empty list if the table is empty.
            journalList = qb.orderBy("ZDAYNUMBER", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return journalList;
    }

    public static List<JournalEntity> getAllAlbumJournals(Context ctx, long daynumber) {

        List<JournalEntity> journalList = null;
        try {
            final QueryBuilder<JournalEntity, Integer> qb = CgUtils.getHelper(ctx)
                    .getJournalEntityDao().queryBuilder();
            Where<JournalEntity, Integer> whereJournal = qb.where();
            // Rows whose ZJOURNAL is NULL also fail this SQL comparison, so only entries with text
            // remain.
            whereJournal.ne("ZJOURNAL", "");
            whereJournal.and();
            whereJournal.ge("ZDAYNUMBER", daynumber);
            // Lists entries newest first, from the given day onward. For example, daynumber 100
            // with text on days 90, 100 and 140 yields 140, then 100.
            journalList = qb.orderBy("ZDAYNUMBER", false).query();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return journalList;
    }

    /**
     * Returns the prepared query to lookup our journal daynumber
     */
    private static PreparedQuery<JournalEntity> getJournalEntityPreparedQuery(
            RuntimeExceptionDao<JournalEntity, Integer> journalDao) throws SQLException {
        // The first DAO passed in determines the cached query; later calls return it without using
        // their argument.
        if (journalEntityPreparedQuery != null) {
            return journalEntityPreparedQuery;
        }
        QueryBuilder<JournalEntity, Integer> journalQuery = journalDao.queryBuilder();
        // the day number is bound later as argument 0
        Where<JournalEntity, Integer> whereClause = journalQuery.where();
        // SelectArg leaves a placeholder that getJournalEntityForDay fills as argument 0 before
        // each run.
        whereClause.eq("ZDAYNUMBER", new SelectArg());

        journalEntityPreparedQuery = journalQuery.prepare();

        return journalEntityPreparedQuery;
    }
}
