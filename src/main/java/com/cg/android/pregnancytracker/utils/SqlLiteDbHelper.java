/*
 * Supplies the app's SQLite database through OrmLite, shipping its content prebuilt instead of
 * creating tables. On construction, when no file exists at the database path, SQLiteOpenHelper
 * first creates an empty database there. That file is then overwritten with the bytes unzipped
 * from the raw data_db resource. After that, the getters hand out OrmLite DAOs for the week, week
 * info, day article, link, settings and journal tables, each created on first request and cached
 * in this instance.
 */
package com.cg.android.pregnancytracker.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.home.days.DayArticleEntity;
import com.cg.android.pregnancytracker.home.days.DayArticleLinkEntity;
import com.cg.android.pregnancytracker.home.week.WeekEntity;
import com.cg.android.pregnancytracker.home.week.WeekInfoEntity;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.settings.UserSettingsEntity;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;
import java.util.zip.ZipInputStream;

public class SqlLiteDbHelper extends OrmLiteSqliteOpenHelper {
	private static final String TAG = SqlLiteDbHelper.class.getSimpleName();
	private static String DATABASE_NAME = "PregTrackerMergedDB.sqlite";

	private static final int DATABASE_VERSION = 1;

	/**
	 * Set by each constructor call from Context.getDatabasePath and read by checkDataBase and
	 * copyFromZipFile, so it must be assigned before either of them runs.
	 */
	private static String DATABASE_PATH;


	/**
	 * Kept statically so copyFromZipFile can open the raw resource; each new helper replaces it.
	 */
	static Context ctx;
	private RuntimeExceptionDao<WeekEntity, Integer> weekEntityDao = null;
	private RuntimeExceptionDao<WeekInfoEntity, Integer> weekInfoEntityDao = null;
	private RuntimeExceptionDao<DayArticleEntity, Integer> dayArticleEntityDao = null;
	private RuntimeExceptionDao<DayArticleLinkEntity, Integer> dayArticleLinkEntityDao = null;
	private RuntimeExceptionDao<UserSettingsEntity, String> userSettingsEntityDao = null;
	private RuntimeExceptionDao<JournalEntity, Integer> journalEntityDao = null;

	public SqlLiteDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		DATABASE_PATH=context.getDatabasePath(DATABASE_NAME).getAbsolutePath();
		ctx = context;
		CgUtils.showLog(TAG, "DBPath: "+DATABASE_PATH);


		boolean dbExist = checkDataBase();
		if (dbExist)
		{
			CgUtils.showLog(TAG, "database does exist");
		}else
		{
			CgUtils.showLog(TAG, "database does not exist");


			//By calling this method an empty database will be created into the default system path
			//of your application so we are gonna be able to overwrite that database with our database.
			this.getWritableDatabase().disableWriteAheadLogging();
			// Write-ahead logging is switched off just above, so the database lives in the main
			// file alone before the copy overwrites it. Any I/O failure while unpacking becomes an
			// Error that ends construction. The second checkDataBase only logs whether the file
			// now exists.
			try {
				copyFromZipFile();
				checkDataBase();
			} catch (IOException e) {
				throw new Error("Error copying database");
			}
		}


	}

	/**
	 * Writes the bytes of every zip entry, one after another, into the single file at
	 * DATABASE_PATH, so the archive is expected to hold only the database. FileOutputStream
	 * truncates the file first. The finally block closes all streams whether or not reading fails.
	 */
	private void copyFromZipFile() throws IOException {

		InputStream dataBaseStream = ctx.getResources().openRawResource(R.raw.data_db);
		File file=new File(DATABASE_PATH);

		OutputStream myOutput = new FileOutputStream(file.getAbsolutePath());


		ZipInputStream inflate = new ZipInputStream(new BufferedInputStream(dataBaseStream));
		try {
			while(inflate.getNextEntry()!=null)
			{
				// Reads in 1 KiB chunks; read returns -1 at the end of the current entry, and
				// getNextEntry then moves on to the next entry.
				byte[] buffer = new byte[1024];
				int bytesRead = 0;
				while ((bytesRead = inflate.read(buffer)) != -1) {

					myOutput.write(buffer, 0, bytesRead);
				}
			}
		} finally {
			inflate.close();
			myOutput.flush();
			myOutput.close();
			dataBaseStream.close();
		}

	}


	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(){

		File dbFile = new File(DATABASE_PATH);
		boolean exist =dbFile.exists();
		Log.i(SqlLiteDbHelper.class.getName(), "DB Exist : "+exist);

		return exist;
	}

	/**
	 * Left empty because the tables and data come from the copied file, not from creation here.
	 */
	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {

	}


	/**
	 * Does nothing on a version change, so raising DATABASE_VERSION alone would not alter the
	 * stored schema.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase,
						  ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	/**
	 * Each DAO getter builds its DAO on the first call and returns the cached one after that. A
	 * RuntimeExceptionDao rethrows SQLExceptions as unchecked exceptions.
	 */
	public RuntimeExceptionDao<JournalEntity, Integer> getJournalEntityDao()
			throws SQLException {
		if (journalEntityDao == null) {
			journalEntityDao = getRuntimeExceptionDao(JournalEntity.class);
		}
		return journalEntityDao;
	}

	public RuntimeExceptionDao<WeekEntity, Integer> getWeekEntityDao()
			throws SQLException {
		if (weekEntityDao == null) {
			weekEntityDao = getRuntimeExceptionDao(WeekEntity.class);
		}
		return weekEntityDao;
	}

	public RuntimeExceptionDao<WeekInfoEntity, Integer> getWeekInfoEntityDao()
			throws SQLException {
		if (weekInfoEntityDao == null) {
			weekInfoEntityDao = getRuntimeExceptionDao(WeekInfoEntity.class);
		}
		return weekInfoEntityDao;
	}

	public RuntimeExceptionDao<DayArticleEntity, Integer> getDayArticleEntityDao()
			throws SQLException {
		if (dayArticleEntityDao == null) {
			dayArticleEntityDao = getRuntimeExceptionDao(DayArticleEntity.class);
		}
		return dayArticleEntityDao;
	}

	public RuntimeExceptionDao<DayArticleLinkEntity, Integer> getDayArticleLinkEntityDao()
			throws SQLException {
		if (dayArticleLinkEntityDao == null) {
			dayArticleLinkEntityDao = getRuntimeExceptionDao(DayArticleLinkEntity.class);
		}
		return dayArticleLinkEntityDao;
	}

	public RuntimeExceptionDao<UserSettingsEntity, String> getUserSettingsEntityDao()
			throws SQLException {
		if (userSettingsEntityDao == null) {
			userSettingsEntityDao = getRuntimeExceptionDao(UserSettingsEntity.class);
		}
		return userSettingsEntityDao;
	}


	/**
	 * Disables write ahead logging and closes the writable database.
	 *
	 * @return always true
	 */
	public boolean initializeDbModification() {
		CgUtils.showLog(TAG, "initializeDbModification");
		SQLiteDatabase database = this.getWritableDatabase();
		// Switching WAL off moves the journal back into the main database file, so after close
		// that file holds all committed data.
		database.disableWriteAheadLogging();
		database.close();
		return true;
	}
}
