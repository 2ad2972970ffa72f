/*
 * Finds the week row for a week number and the gender from CgUtils.getGender, then attaches its
 * info rows from WeekInfoEntityDb. One prepared query is built on first use and kept in a static
 * field. Each call sets its two arguments and runs it while holding a lock on the class, so
 * overlapping loaders cannot overwrite each other's arguments between setting and running. Returns
 * null when no row matches or an SQLException is thrown.
 */
package com.cg.android.pregnancytracker.home.week;

import android.content.Context;

import com.cg.android.pregnancytracker.utils.CgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.concurrent.TimeUnit;

public class WeekEntityDb {
    private static final String TAG = WeekEntityDb.class.getSimpleName();
    private static PreparedQuery<WeekEntity> weekEntityPreparedQuery;

    public static WeekEntity getWeekEntityDetail(Context context, int weekNumber) {
        long start = System.nanoTime();
        WeekEntity weekEntity = null;
        try {
            RuntimeExceptionDao<WeekEntity, Integer> weekEntityDao = CgUtils.getHelper(context).getWeekEntityDao();
            PreparedQuery<WeekEntity> preparedQuery = getWeekEntityPreparedQuery(weekEntityDao);
            synchronized (WeekEntityDb.class) {
                // Holder indexes follow the order the SelectArgs appear in the where clause: 0 is
                // ZGENDER, 1 is ZWEEKNUMBER.
                preparedQuery.setArgumentHolderValue(0, CgUtils.getGender(context));
                preparedQuery.setArgumentHolderValue(1, weekNumber);
                // queryForFirst returns the first matching row, or null when none match.
                weekEntity = weekEntityDao.queryForFirst(preparedQuery);
            }
            if(weekEntity != null){
                weekEntity.weekInfoEntityList = WeekInfoEntityDb.getWeekInfoEntityList(context, weekEntity.getZ_PK());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        long stop = System.nanoTime();
        // Elapsed nanoseconds are truncated to milliseconds, so 2,900,000 ns is logged as 2.
        CgUtils.showLog(TAG, "week Number : "+weekNumber+" Time "+TimeUnit.NANOSECONDS.toMillis(stop - start));
        return weekEntity;
    }

    /**
     * The first call builds "ZGENDER = ? AND ZWEEKNUMBER = ?" with empty SelectArgs; later calls
     * return the stored query.
     */
    private static PreparedQuery<WeekEntity> getWeekEntityPreparedQuery(RuntimeExceptionDao<WeekEntity, Integer> weekEntityDao) throws SQLException {
        if (weekEntityPreparedQuery != null) {
            return weekEntityPreparedQuery;
        }
        QueryBuilder<WeekEntity, Integer> queryBuilder = weekEntityDao.queryBuilder();
        Where<WeekEntity, Integer> where = queryBuilder.where();
        SelectArg selectArgZgender = new SelectArg();
        SelectArg selectArgZweeknumber = new SelectArg();
        where.eq("ZGENDER", selectArgZgender).and().eq("ZWEEKNUMBER", selectArgZweeknumber);
        return weekEntityPreparedQuery = queryBuilder.prepare();
    }


}
