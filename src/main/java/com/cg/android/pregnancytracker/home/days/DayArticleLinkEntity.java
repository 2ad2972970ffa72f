/*
 * Maps one row of the ZARTICLELINK table through ORMLite, holding a link's URL and title together
 * with ZARTICLE, the article the link belongs to. ORMLite builds instances through the no-argument
 * constructor and fills each annotated field from its column of the same name; the getters and
 * setters only read and write those fields.
 */
package com.cg.android.pregnancytracker.home.days;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZARTICLELINK")
public class DayArticleLinkEntity {
    @DatabaseField(columnName = "ZURL")
    private String ZURL;
    @DatabaseField(columnName = "ZTITLE")
    private String ZTITLE;
    /**
     * DayArticleLinkEntityDb filters rows by equality on this column, and the named index lets the
     * database find one article's links without scanning the table.
     */
    @DatabaseField(columnName = "ZARTICLE", indexName = "week_article_idx")
    private int ZARTICLE;
    @DatabaseField(columnName = "Z_OPT")
    private int Z_OPT;
    @DatabaseField(columnName = "Z_ENT")
    private int Z_ENT;
    @DatabaseField(columnName = "Z_PK")
    private int Z_PK;

    public DayArticleLinkEntity() {
        // needed by ormlite
    }

    public String getZURL() {
        return ZURL;
    }

    public void setZURL(String ZURL) {
        this.ZURL = ZURL;
    }

    public String getZTITLE() {
        return ZTITLE;
    }

    public void setZTITLE(String ZTITLE) {
        this.ZTITLE = ZTITLE;
    }

    public int getZARTICLE() {
        return ZARTICLE;
    }

    public void setZARTICLE(int zarticle) {
        this.ZARTICLE = zarticle;
    }

    public int getZ_OPT() {
        return Z_OPT;
    }

    public void setZ_OPT(int z_OPT) {
        Z_OPT = z_OPT;
    }

    public int getZ_ENT() {
        return Z_ENT;
    }

    public void setZ_ENT(int z_ENT) {
        Z_ENT = z_ENT;
    }

    public int getZ_PK() {
        return Z_PK;
    }

    public void setZ_PK(int z_PK) {
        Z_PK = z_PK;
    }
}
