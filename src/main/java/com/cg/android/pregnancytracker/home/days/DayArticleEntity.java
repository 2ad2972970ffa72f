/*
 * Maps one row of the ZARTICLE table through ORMLite annotations, exposing each column by a getter
 * and setter pair named after the column. DayArticleEntityDb queries rows by day number and
 * gender, orders them by ZDAYORDER and fills the unmapped articleLinkEntityList with link rows
 * found by Z_PK.
 */
package com.cg.android.pregnancytracker.home.days;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

@DatabaseTable(tableName = "ZARTICLE")
public class DayArticleEntity {

    /**
     * ZGENDER and ZDAYNUMBER share the index name day_gender_idx, so ORMLite builds one index over
     * both columns, matching the day-and-gender filter in DayArticleEntityDb.
     */
    @DatabaseField(columnName = "ZGENDER", indexName = "day_gender_idx")
    private int ZGENDER;
    @DatabaseField(columnName = "ZDAYNUMBER", indexName = "day_gender_idx")
    private int ZDAYNUMBER;
    /**
     * Sort key for articles within a day; the query orders ascending by it.
     */
    @DatabaseField(columnName = "ZDAYORDER")
    private int ZDAYORDER;
    @DatabaseField(columnName = "ZTITLEBGCOLORINDEX")
    private int ZTITLEBGCOLORINDEX;
    @DatabaseField(columnName = "ZCONTENT")
    private String ZCONTENT;
    @DatabaseField(columnName = "ZIMAGEPATH")
    private String ZIMAGEPATH;
    @DatabaseField(columnName = "ZIMAGEURL")
    private String ZIMAGEURL;
    @DatabaseField(columnName = "ZTITLE")
    private String ZTITLE;
    @DatabaseField(columnName = "ZTITLEFONT")
    private String ZTITLEFONT;
    /**
     * Primary key: createOrUpdate uses it to choose insert or update, and
     * DayArticleLinkEntityDb.getArticleLinks is called with it to load this article's links.
     */
    @DatabaseField(id = true, columnName = "Z_PK")
    private int Z_PK;
    @DatabaseField(columnName = "Z_ENT")
    private int Z_ENT;
    @DatabaseField(columnName = "Z_OPT")
    private int Z_OPT;
    /**
     * Has no DatabaseField, so it is not stored; it stays null until getArticlesForDay assigns it.
     */
    public List<DayArticleLinkEntity> articleLinkEntityList;

    public String getZTITLEFONT() {
        return ZTITLEFONT;
    }

    public void setZTITLEFONT(String ZTITLEFONT) {
        this.ZTITLEFONT = ZTITLEFONT;
    }

    public int getZ_PK() {
        return Z_PK;
    }

    public void setZ_PK(int z_PK) {
        this.Z_PK = z_PK;
    }

    public int getZ_ENT() {
        return Z_ENT;
    }

    public void setZ_ENT(int z_ENT) {
        this.Z_ENT = z_ENT;
    }

    public int getZ_OPT() {
        return Z_OPT;
    }

    public void setZ_OPT(int z_OPT) {
        this.Z_OPT = z_OPT;
    }

    public int getZGENDER() {
        return ZGENDER;
    }

    public void setZGENDER(int ZGENDER) {
        this.ZGENDER = ZGENDER;
    }

    public int getZDAYNUMBER() {
        return ZDAYNUMBER;
    }

    public void setZDAYNUMBER(int ZDAYNUMBER) {
        this.ZDAYNUMBER = ZDAYNUMBER;
    }

    public int getZDAYORDER() {
        return ZDAYORDER;
    }

    public void setZDAYORDER(int ZDAYORDER) {
        this.ZDAYORDER = ZDAYORDER;
    }

    public int getZTITLEBGCOLORINDEX() {
        return ZTITLEBGCOLORINDEX;
    }

    public void setZTITLEBGCOLORINDEX(int ZTITLEBGCOLORINDEX) {
        this.ZTITLEBGCOLORINDEX = ZTITLEBGCOLORINDEX;
    }

    public String getZCONTENT() {
        return ZCONTENT;
    }

    public void setZCONTENT(String ZCONTENT) {
        this.ZCONTENT = ZCONTENT;
    }

    public String getZIMAGEPATH() {
        return ZIMAGEPATH;
    }

    public void setZIMAGEPATH(String ZIMAGEPATH) {
        this.ZIMAGEPATH = ZIMAGEPATH;
    }

    public String getZIMAGEURL() {
        return ZIMAGEURL;
    }

    public void setZIMAGEURL(String ZIMAGEURL) {
        this.ZIMAGEURL = ZIMAGEURL;
    }

    public String getZTITLE() {
        return ZTITLE;
    }

    public void setZTITLE(String ZTITLE) {
        this.ZTITLE = ZTITLE;
    }
}
