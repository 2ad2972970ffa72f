/*
 * Reads all info rows of one week row, chosen by that row's primary key. As in WeekEntityDb, one
 * prepared query is built on first use and kept in a static field. The argument is set and the
 * query run while holding a lock on the class, so overlapping callers do not swap arguments.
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
import java.util.List;

public class WeekInfoEntityDb {
    private static final String TAG = WeekInfoEntityDb.class.getSimpleName();
    private static PreparedQuery<WeekInfoEntity> weekInfoEntityPreparedQuery;

    public static List<WeekInfoEntity> getWeekInfoEntityList(Context context, int weekArticleId){

        // Stays null if an SQLException is thrown; a key with no matching rows gives an empty list
        // instead.
        List<WeekInfoEntity> weekInfoEntityList = null;

        try {
            RuntimeExceptionDao<WeekInfoEntity, Integer> weekInfoEntityDao = CgUtils.getHelper(context).getWeekInfoEntityDao();
            PreparedQuery<WeekInfoEntity> preparedQuery = getWeekInfoPreparedQuery(weekInfoEntityDao);

            synchronized (WeekInfoEntityDb.class) {
                // There is only one SelectArg, so index 0 is the ZWEEKLYARTICLE value.
                preparedQuery.setArgumentHolderValue(0, weekArticleId);
                weekInfoEntityList = weekInfoEntityDao.query(preparedQuery);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return weekInfoEntityList;
    }

    /**
     * Builds "ZWEEKLYARTICLE = ?" once; its SelectArg starts empty and is filled on each call.
     */
    private static PreparedQuery<WeekInfoEntity> getWeekInfoPreparedQuery(RuntimeExceptionDao<WeekInfoEntity, Integer> weekInfoEntityDao) throws SQLException {
        if (weekInfoEntityPreparedQuery != null) {
            return weekInfoEntityPreparedQuery;
        }
        QueryBuilder<WeekInfoEntity, Integer> queryBuilder = weekInfoEntityDao.queryBuilder();
        Where<WeekInfoEntity, Integer> where = queryBuilder.where();
        SelectArg selectArgZweeklyarticle = new SelectArg();
        where.eq("ZWEEKLYARTICLE", selectArgZweeklyarticle);
        return weekInfoEntityPreparedQuery = queryBuilder.prepare();
    }
}
