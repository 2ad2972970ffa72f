/*
 * Maps one journal entry per day to the ZJOURNAL table through ORMLite field annotations. Each
 * entry holds mood, a photo number, body and baby measurements, and the entry's text and title.
 * JournalEntityDb reads and writes these objects. Because ZDAYNUMBER is unique, the table holds at
 * most one entry per day number.
 */
package com.cg.android.pregnancytracker.journal;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ZJOURNAL")
 public class JournalEntity {

	/**
	 * ORMLite assigns this key on insert. A value of 0 means the entity has not been stored yet,
	 * which is how createOrUpdate chooses insert over update.
	 */
	@DatabaseField(generatedId = true, columnName = "Z_PK")
	int Z_PK;
	@DatabaseField(columnName = "Z_ENT")
	int Z_ENT;

	@DatabaseField(columnName = "Z_OPT")
	int Z_OPT;

	/**
	 * A second entity with the same day number and no key is rejected by this unique constraint
	 * when it is inserted.
	 */
	@DatabaseField(columnName = "ZDAYNUMBER", unique = true)
	long ZDAYNUMBER;



	@DatabaseField(columnName = "ZMOOD")
	int ZMOOD;

	@DatabaseField(columnName = "ZJOURNALPHOTO")
	int ZJOURNALPHOTO;

	/**
	 * The default of 0 goes into the column definition, so a row inserted without this column
	 * reads back as 0 rather than null; the same applies to the four measurements below.
	 */
	@DatabaseField(columnName = "ZBABYLENGTH", defaultValue = "0")
	float ZBABYLENGTH;

	@DatabaseField(columnName = "ZBABYWEIGHT", defaultValue = "0")
	float ZBABYWEIGHT;

	@DatabaseField(columnName = "ZTEMPERATURE", defaultValue = "0")
	float ZTEMPERATURE;

	@DatabaseField(columnName = "ZTUMMY", defaultValue = "0")
	float ZTUMMY;

	@DatabaseField(columnName = "ZWEIGHT", defaultValue = "0")
	float ZWEIGHT;

	/**
	 * May be null or empty; JournalEntityDb's album query keeps only rows where this text is
	 * neither.
	 */
	@DatabaseField(columnName = "ZJOURNAL")
	String ZJOURNAL;

	@DatabaseField(columnName = "ZJOURNALTITLE")
	String ZJOURNALTITLE;

	/**
	 * ORMLite needs a no-argument constructor to build entities from query rows.
	 */
	public  JournalEntity() {

	}

	public int getZ_PK() {
		return Z_PK;
	}

	public void setZ_PK(int z_PK) {
		Z_PK = z_PK;
	}

	public int getZ_ENT() {
		return Z_ENT;
	}

	public void setZ_ENT(int z_ENT) {
		Z_ENT = z_ENT;
	}

	public int getZ_OPT() {
		return Z_OPT;
	}

	public void setZ_OPT(int z_OPT) {
		Z_OPT = z_OPT;
	}

	public long getZDAYNUMBER() {
		return ZDAYNUMBER;
	}

	public void setZDAYNUMBER(long ZDAYNUMBER) {
		this.ZDAYNUMBER = ZDAYNUMBER;
	}

	public int getZMOOD() {
		return ZMOOD;
	}

	public void setZMOOD(int ZMOOD) {
		this.ZMOOD = ZMOOD;
	}

	public int getZJOURNALPHOTO() {
		return ZJOURNALPHOTO;
	}

	public void setZJOURNALPHOTO(int ZJOURNALPHOTO) {
		this.ZJOURNALPHOTO = ZJOURNALPHOTO;
	}

	/**
	 * These accessor names drop the field's Z prefix, but mapping is read from the annotated
	 * fields, so the accessor names do not affect the columns.
	 */
	public float getBABYLENGTH() {
		return ZBABYLENGTH;
	}

	public void setBABYLENGTH(float BABYLENGTH) {
		this.ZBABYLENGTH = BABYLENGTH;
	}

	public float getBABYWEIGHT() {
		return ZBABYWEIGHT;
	}

	public void setBABYWEIGHT(float BABYWEIGHT) {
		this.ZBABYWEIGHT = BABYWEIGHT;
	}

	public float getTEMPERATURE() {
		return ZTEMPERATURE;
	}

	public void setTEMPERATURE(float TEMPERATURE) {
		this.ZTEMPERATURE = TEMPERATURE;
	}

	public float getZTUMMY() {
		return ZTUMMY;
	}

	public void setZTUMMY(float ZTUMMY) {
		this.ZTUMMY = ZTUMMY;
	}

	public float getZWEIGHT() {
		return ZWEIGHT;
	}

	public void setZWEIGHT(float ZWEIGHT) {
		this.ZWEIGHT = ZWEIGHT;
	}

	public String getZJOURNAL() {
		return ZJOURNAL;
	}

	public void setZJOURNAL(String ZJOURNAL) {
		this.ZJOURNAL = ZJOURNAL;
	}

	public String getZJOURNALTITLE() {
		return ZJOURNALTITLE;
	}

	public void setZJOURNALTITLE(String ZJOURNALTITLE) {
		this.ZJOURNALTITLE = ZJOURNALTITLE;
	}
}
