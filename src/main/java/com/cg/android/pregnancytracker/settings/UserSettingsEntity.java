/*
 * Maps one row of the ZUSERSETTING table to a plain object through ORMLite annotations, binding
 * each private field to the column of the same name. It holds integer type codes for the baby
 * length, baby weight, weight, tummy size and temperature units, plus three long reminder times
 * for daily, journal and weekly reminders. The getters and setters only read and write those
 * fields. The class declares no constructor, so Java supplies the no-argument one that ORMLite
 * uses to build instances when reading rows.
 */
package com.cg.android.pregnancytracker.settings;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZUSERSETTING")
public class UserSettingsEntity {
    /**
     * None of the fields sets id or generatedId, so ORMLite sees no id column for this table and
     * DAO calls keyed by id have none to use.
     */
    @DatabaseField(columnName = "Z_PK")
    private int Z_PK;
    @DatabaseField(columnName = "Z_ENT")
    private int Z_ENT;
    @DatabaseField(columnName = "Z_OPT")
    private int Z_OPT;
    /**
     * The unit types here are ints, while SettingUnitsItemAdapter stores units as strings in
     * SharedPreferences; nothing in these files converts between the two.
     */
    @DatabaseField(columnName = "ZBABYLENGTHTYPE")
    private int ZBABYLENGTHTYPE;
    @DatabaseField(columnName = "ZBABYWEIGHTTYPE")
    private int ZBABYWEIGHTTYPE;
    @DatabaseField(columnName = "ZWEIGHTTYPE")
    private int ZWEIGHTTYPE;
    @DatabaseField(columnName = "ZTUMMYSIZETYPE")
    private int ZTUMMYSIZETYPE;
    @DatabaseField(columnName = "ZTEMPERATURETYPE")
    private int ZTEMPERATURETYPE;
    /**
     * The reminder times are stored as long values, and this class attaches no unit or time zone
     * to them.
     */
    @DatabaseField(columnName = "ZREMINDERDAILYTIME")
    private long ZREMINDERDAILYTIME;
    @DatabaseField(columnName = "ZREMINDERJOURNALTIME")
    private long ZREMINDERJOURNALTIME;
    @DatabaseField(columnName = "ZREMINDERWEEKLYTIME")
    private long ZREMINDERWEEKLYTIME;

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

    public int getZBABYLENGTHTYPE() {
        return ZBABYLENGTHTYPE;
    }

    public void setZBABYLENGTHTYPE(int ZBABYLENGTHTYPE) {
        this.ZBABYLENGTHTYPE = ZBABYLENGTHTYPE;
    }

    public int getZBABYWEIGHTTYPE() {
        return ZBABYWEIGHTTYPE;
    }

    public void setZBABYWEIGHTTYPE(int ZBABYWEIGHTTYPE) {
        this.ZBABYWEIGHTTYPE = ZBABYWEIGHTTYPE;
    }

    public int getZWEIGHTTYPE() {
        return ZWEIGHTTYPE;
    }

    public void setZWEIGHTTYPE(int ZWEIGHTTYPE) {
        this.ZWEIGHTTYPE = ZWEIGHTTYPE;
    }

    public int getZTUMMYSIZETYPE() {
        return ZTUMMYSIZETYPE;
    }

    public void setZTUMMYSIZETYPE(int ZTUMMYSIZETYPE) {
        this.ZTUMMYSIZETYPE = ZTUMMYSIZETYPE;
    }

    public int getZTEMPERATURETYPE() {
        return ZTEMPERATURETYPE;
    }

    public void setZTEMPERATURETYPE(int ZTEMPERATURETYPE) {
        this.ZTEMPERATURETYPE = ZTEMPERATURETYPE;
    }

    public long getZREMINDERDAILYTIME() {
        return ZREMINDERDAILYTIME;
    }

    public void setZREMINDERDAILYTIME(long ZREMINDERDAILYTIME) {
        this.ZREMINDERDAILYTIME = ZREMINDERDAILYTIME;
    }

    public long getZREMINDERJOURNALTIME() {
        return ZREMINDERJOURNALTIME;
    }

    public void setZREMINDERJOURNALTIME(long ZREMINDERJOURNALTIME) {
        this.ZREMINDERJOURNALTIME = ZREMINDERJOURNALTIME;
    }

    public long getZREMINDERWEEKLYTIME() {
        return ZREMINDERWEEKLYTIME;
    }

    public void setZREMINDERWEEKLYTIME(long ZREMINDERWEEKLYTIME) {
        this.ZREMINDERWEEKLYTIME = ZREMINDERWEEKLYTIME;
    }
}
