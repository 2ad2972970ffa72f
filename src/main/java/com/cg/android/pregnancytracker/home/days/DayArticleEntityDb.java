/*
 * Reads and writes ZARTICLE rows through the ORMLite DAO from CgUtils.getHelper. Reads go through
 * one cached prepared query whose two placeholders take the day number and the current gender, and
 * each returned article then gets its links loaded. Writes save two articles together in one
 * batch.
 */
package com.cg.android.pregnancytracker.home.days;

import android.content.Context;

import com.cg.android.pregnancytracker.utils.CgUtils;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class DayArticleEntityDb {

    private static final String TAG = DayArticleEntityDb.class.getSimpleName();

    /**
     * Built on first use and reused by every call; its argument holders are shared state, which is
     * why they are set and read under the class lock.
     */
    private static PreparedQuery<DayArticleEntity> dayArticleEntityPreparedQuery;


    /**
     * Returns null if an SQLException is thrown, and otherwise a list that may be empty; each
     * article costs one extra query for its links.
     */
    public static List<DayArticleEntity> getArticlesForDay(final Context context, int ZDAYNUMBER) {
        long startTime = System.nanoTime();
        List<DayArticleEntity> dayArticles = null;
        try {

            RuntimeExceptionDao<DayArticleEntity, Integer> dayArticleEntityDao = CgUtils.getHelper(context).getDayArticleEntityDao();

            PreparedQuery<DayArticleEntity> preparedQuery = getDayArticlePreparedQuery(dayArticleEntityDao);
            synchronized (DayArticleEntityDb.class) {
                // Holder indexes follow the where clause order: 0 is ZDAYNUMBER, 1 is ZGENDER.
                preparedQuery.setArgumentHolderValue(0, ZDAYNUMBER);
                preparedQuery.setArgumentHolderValue(1, CgUtils.getGender(context));
                dayArticles = dayArticleEntityDao.query(preparedQuery);
            }
            CgUtils.showLog(TAG, "dayArticles: " + dayArticles.size() + "|" + ZDAYNUMBER);
            for (DayArticleEntity article : dayArticles) {
                article.articleLinkEntityList = DayArticleLinkEntityDb.getArticleLinks(context, article.getZ_PK());
            }

        } catch (SQLException exception) {
            exception.printStackTrace();
        }

        long elapsedTime = System.nanoTime() - startTime;
        CgUtils.showLog(TAG, "dayNumber : " + ZDAYNUMBER + " Time " + (TimeUnit.NANOSECONDS.toMillis(elapsedTime)));
        return dayArticles;
    }

    /**
     * Takes the lowest ZDAYORDER article; for a day with no articles get(0) throws
     * IndexOutOfBoundsException.
     */
    public static DayArticleEntity getFirstArticleForDay(final Context context, int ZDAYNUMBER) {
        List<DayArticleEntity> dayArticleEntities = getArticlesForDay(context, ZDAYNUMBER);
        return dayArticleEntities.get(0);
    }

    /**
     * callBatchTasks runs both createOrUpdate calls as one batch; each inserts or updates by Z_PK.
     */
    public static void saveDayArticleEntity(final Context context, final DayArticleEntity firstEntity, final DayArticleEntity secondEntity) {
        try {
            final RuntimeExceptionDao<DayArticleEntity, Integer> dayArticlesEntityDao = CgUtils.getHelper(context).getDayArticleEntityDao();
            Callable<Void> callable = new Callable<Void>() {
                public Void call() throws Exception {
                    dayArticlesEntityDao.createOrUpdate(firstEntity);
                    dayArticlesEntityDao.createOrUpdate(secondEntity);
                    return null;
                }
            };
            dayArticlesEntityDao.callBatchTasks(callable);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Both where values are SelectArg placeholders, so one prepared statement serves any day and
     * gender.
     */
    private static PreparedQuery<DayArticleEntity> getDayArticlePreparedQuery(RuntimeExceptionDao<DayArticleEntity, Integer> dayArticleEntityDao) throws SQLException {
        if (dayArticleEntityPreparedQuery != null) {
            return dayArticleEntityPreparedQuery;
        }
        QueryBuilder<DayArticleEntity, Integer> builder = dayArticleEntityDao.queryBuilder();
        builder.where().eq("ZDAYNUMBER", new SelectArg()).and().eq("ZGENDER", new SelectArg());
        // Ascending ZDAYORDER makes the first element the lowest-ordered article, which
        // getFirstArticleForDay relies on.
        builder.orderBy("ZDAYORDER", true);
        dayArticleEntityPreparedQuery = builder.prepare();
        return dayArticleEntityPreparedQuery;
    }

}
