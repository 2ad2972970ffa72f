/*
 * Fetches the link rows for one article through ORMLite. getArticleLinks takes the link DAO from
 * the app's database helper and gets a prepared query of the form ZARTICLE = ? from a helper. It
 * then binds the article ID and runs the query. The helper builds that query once and keeps it in
 * a static field, so every later call reuses the same object and only changes its argument.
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

public class DayArticleLinkEntityDb {
    private static final String TAG = DayArticleLinkEntityDb.class.getSimpleName();
    /**
     * Null until the first lookup, then kept for the life of the process; it holds exactly one
     * placeholder argument.
     */
    private static PreparedQuery<DayArticleLinkEntity> dayArticleLinkEntityPreparedQuery;

    // Returns the links belonging to the given article ID
    public static List<DayArticleLinkEntity> getArticleLinks(Context context, int articleId) {
        // Stays null when the DAO or the query throws SQLException, so callers can get null back
        // rather than an empty list.
        List<DayArticleLinkEntity> result = null;
        try {
            RuntimeExceptionDao<DayArticleLinkEntity, Integer> dao = CgUtils.getHelper(context).getDayArticleLinkEntityDao();
            PreparedQuery<DayArticleLinkEntity> pQuery = getDayArticleLinkEntityPreparedQuery(dao);
            synchronized (DayArticleLinkEntityDb.class) {
                // Index 0 is the only SelectArg, the ZARTICLE value. It is set and the query run
                // under the class lock because every caller shares this prepared query.
                pQuery.setArgumentHolderValue(0, articleId);
                result = dao.query(pQuery);
            }
            CgUtils.showLog(TAG, "result.size() " + result.size());
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the stored query if there is one; otherwise it builds a WHERE clause with a
     * SelectArg whose value is left empty, to be filled in on each call, and stores the result.
     */
    private static PreparedQuery<DayArticleLinkEntity> getDayArticleLinkEntityPreparedQuery(RuntimeExceptionDao<DayArticleLinkEntity, Integer> dao) throws SQLException {
        if (dayArticleLinkEntityPreparedQuery != null)
            return dayArticleLinkEntityPreparedQuery;
        QueryBuilder<DayArticleLinkEntity, Integer> qb = dao.queryBuilder();
        SelectArg selectArg = new SelectArg();
        qb.where().eq("ZARTICLE", selectArg);
        dayArticleLinkEntityPreparedQuery = qb.prepare();
        return dayArticleLinkEntityPreparedQuery;
    }
}
