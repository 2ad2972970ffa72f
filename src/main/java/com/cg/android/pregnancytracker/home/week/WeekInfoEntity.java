/*
 * ORMLite row of table ZWEEKLYARTICLEINFO: one titled block of text tied to a week row through
 * ZWEEKLYARTICLE. WeekInfoEntityDb reads these rows by week, and WeekFragment picks the body or
 * baby text by comparing ZTITLE with its string resources.
 */
package com.cg.android.pregnancytracker.home.week;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Entity mapped to table ZWEEKLYARTICLEINFO.
 */
@DatabaseTable(tableName = "ZWEEKLYARTICLEINFO")
public class WeekInfoEntity {
    /**
     * Unlike in WeekEntity, Z_PK is not marked as the id here, so ORMLite sees no id column for
     * this class.
     */
    @DatabaseField(columnName = "Z_PK")
    private int Z_PK;
    @DatabaseField(columnName = "Z_ENT")
    private int Z_ENT;
    @DatabaseField(columnName = "Z_OPT")
    private int Z_OPT;
    /**
     * Holds the Z_PK of the owning WeekEntity row; the info_week_article_idx index serves the
     * lookup in WeekInfoEntityDb.
     */
    @DatabaseField(indexName = "info_week_article_idx", columnName = "ZWEEKLYARTICLE")
    private int ZWEEKLYARTICLE;
    @DatabaseField(columnName = "ZCONTENT")
    private String ZCONTENT;
    /**
     * WeekFragment shows ZCONTENT only when this exactly equals the myBody or myBaby string.
     */
    @DatabaseField(columnName = "ZTITLE")
    private String ZTITLE;

    public int getZ_PK() {
        return Z_PK;
    }

    public void setZ_PK(int Z_PK) {
        this.Z_PK = Z_PK;
    }

    public int getZ_ENT() {
        return Z_ENT;
    }

    public void setZ_ENT(int Z_ENT) {
        this.Z_ENT = Z_ENT;
    }

    public int getZ_OPT() {
        return Z_OPT;
    }

    public void setZ_OPT(int Z_OPT) {
        this.Z_OPT = Z_OPT;
    }

    public int getZWEEKLYARTICLE() {
        return ZWEEKLYARTICLE;
    }

    public void setZWEEKLYARTICLE(int ZWEEKLYARTICLE) {
        this.ZWEEKLYARTICLE = ZWEEKLYARTICLE;
    }

    public String getZCONTENT() {
        return ZCONTENT;
    }

    public void setZCONTENT(String ZCONTENT) {
        this.ZCONTENT = ZCONTENT;
    }

    public String getZTITLE() {
        return ZTITLE;
    }

    public void setZTITLE(String ZTITLE) {
        this.ZTITLE = ZTITLE;
    }

    /**
     * ORMLite needs this no-argument constructor to create instances from rows.
     */
    public WeekInfoEntity(){}
    public WeekInfoEntity(int Z_PK, int Z_ENT, int Z_OPT, int ZWEEKLYARTICLE, String ZCONTENT, String ZTITLE) {
        this.Z_PK = Z_PK;
        this.Z_ENT = Z_ENT;
        this.Z_OPT = Z_OPT;
        this.ZWEEKLYARTICLE = ZWEEKLYARTICLE;
        this.ZCONTENT = ZCONTENT;
        this.ZTITLE = ZTITLE;
    }
}
