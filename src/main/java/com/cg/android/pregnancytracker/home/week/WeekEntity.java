/*
 * ORMLite row of table ZWEEKLYARTICLE for one week and gender, holding image file names, plus an
 * in-memory list of its info rows that WeekEntityDb fills after reading the row.
 */
package com.cg.android.pregnancytracker.home.week;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.List;

/**
 * Entity mapped to table ZWEEKLYARTICLE.
 */
@DatabaseTable(tableName = "ZWEEKLYARTICLE")
public class WeekEntity {
    /**
     * Primary key; WeekEntityDb passes it as the ZWEEKLYARTICLE value when fetching this week's
     * WeekInfoEntity rows.
     */
    @DatabaseField(id = true, columnName = "Z_PK")
    private int Z_PK;
    @DatabaseField(columnName = "Z_ENT")
    private int Z_ENT;
    @DatabaseField(columnName = "Z_OPT")
    private int Z_OPT;
    /**
     * ZGENDER and ZWEEKNUMBER share the index name week_gender_idx, so ORMLite builds one
     * two-column index, matching the gender-and-week lookup in WeekEntityDb. There is no getter or
     * setter; only ORMLite or the full constructor sets it.
     */
    @DatabaseField(indexName = "week_gender_idx", columnName = "ZGENDER")
    private int ZGENDER;
    @DatabaseField(indexName = "week_gender_idx", columnName = "ZWEEKNUMBER")
    private int ZWEEKNUMBER;
    /**
     * WeekFragment strips ".png" from this name and looks the rest up as a drawable, so
     * "week12.png" becomes the drawable name "week12".
     */
    @DatabaseField(columnName = "ZBABYIMAGEPATH")
    private String ZBABYIMAGEPATH;
    @DatabaseField(columnName = "ZBACKGROUNDIMAGEPATH")
    private String ZBACKGROUNDIMAGEPATH;
    @DatabaseField(columnName = "ZLININGIMAGEPATH")
    private String ZLININGIMAGEPATH;

    /**
     * Not a DatabaseField, so ORMLite neither reads nor writes it; it is null until WeekEntityDb
     * fills it, and stays null if no row was found.
     */
    List<WeekInfoEntity> weekInfoEntityList;

    public int getZ_PK() {
        return Z_PK;
    }

    public int getZ_ENT() {
        return Z_ENT;
    }

    public int getZ_OPT() {
        return Z_OPT;
    }

    public int getZWEEKNUMBER() {
        return ZWEEKNUMBER;
    }

    public String getZBABYIMAGEPATH() {
        return ZBABYIMAGEPATH;
    }

    public String getZBACKGROUNDIMAGEPATH() {
        return ZBACKGROUNDIMAGEPATH;
    }

    public String getZLININGIMAGEPATH() {
        return ZLININGIMAGEPATH;
    }

    public void setZ_PK(int z_PK) {
        Z_PK = z_PK;
    }

    public void setZ_ENT(int z_ENT) {
        Z_ENT = z_ENT;
    }

    public void setZ_OPT(int z_OPT) {
        Z_OPT = z_OPT;
    }

    public void setZWEEKNUMBER(int ZWEEKNUMBER) {
        this.ZWEEKNUMBER = ZWEEKNUMBER;
    }

    public void setZBABYIMAGEPATH(String ZBABYIMAGEPATH) {
        this.ZBABYIMAGEPATH = ZBABYIMAGEPATH;
    }

    public void setZBACKGROUNDIMAGEPATH(String ZBACKGROUNDIMAGEPATH) {
        this.ZBACKGROUNDIMAGEPATH = ZBACKGROUNDIMAGEPATH;
    }

    public void setZLININGIMAGEPATH(String ZLININGIMAGEPATH) {
        this.ZLININGIMAGEPATH = ZLININGIMAGEPATH;
    }

    /**
     * ORMLite needs this no-argument constructor to create instances from rows.
     */
    public WeekEntity(){}

    public WeekEntity(int z_PK, int z_ENT, int z_OPT, int ZGENDER, int ZWEEKNUMBER, String ZBABYIMAGEPATH, String ZBACKGROUNDIMAGEPATH, String ZLININGIMAGEPATH) {
        this.Z_PK = z_PK;
        this.Z_ENT = z_ENT;
        this.Z_OPT = z_OPT;
        this.ZGENDER = ZGENDER;
        this.ZWEEKNUMBER = ZWEEKNUMBER;
        this.ZBABYIMAGEPATH = ZBABYIMAGEPATH;
        this.ZBACKGROUNDIMAGEPATH = ZBACKGROUNDIMAGEPATH;
        this.ZLININGIMAGEPATH = ZLININGIMAGEPATH;
    }
}
