package com.cg.android.pregnancytracker.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.settings.SettingGenderItem;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Shared static helpers: the current pregnancy day and week, dates, units and their conversion,
 * the database helper, reminders, music, session and rating counters, typefaces, screen metrics,
 * week colours and images, permissions and logging. Analytics is a stand-in that only logs,
 * because no analytics SDK or key is available.
 */
public final class CgUtils {

    private static final String TAG = CgUtils.class.getSimpleName();

    public static final String CURRENT_DAY = "current_day";
    public static final String CURRENT_WEEK = "current_week";
    public static final String HAS_RATED = "has_rated";
    public static final String VERSION_CODE = "version_code";
    public static final int DAY_COUNT = 280;
    public static final int WEEK_COUNT = 40;
    public static final int FIRST_WEEK_QUARTER = 13;
    public static final int SECOND_WEEK_QUARTER = 27;
    public static final int THIRD_WEEK_QUARTER = 40;

    public enum DayArticleState {COLLAPSED, EXPANDED, ANCHORED, FULL_SCROLL}

    public static DayArticleState mDayArticleState = DayArticleState.EXPANDED;
    /**
     * False in prelaunch mode, until the first fade-in of the current day's article has ended.
     */
    public static boolean shouldEnableInteraction = false;
    /**
     * The selected unit texts, filled by getSelectedUnitTypes.
     */
    public static String weightUnit, tummySizeUnit, tempUnit, babyLengthUnit, babyWeightUnit;

    private static final String SESSION_COUNT = "session_count";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final double LB_GRAMS = 453.59237;
    public static final int STORAGE_PERMISSION_REQUEST = 11234;
    private static final String[] STORAGE_PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Unit preference keys and their defaults, in checkUnitType's index order: weight, tummy size,
     * temperature, baby length, baby weight.
     */
    private static final String[] UNIT_KEYS = {"weight", "tummysize", "temperature", "babylength", "babtyweigh"};
    private static final int[] DEFAULT_UNITS = {R.string.default_weight_unit, R.string.default_tummy_unit,
            R.string.default_temp_unit, R.string.default_baby_length_unit, R.string.default_baby_weight_unit};
    private static final int[] THEME_COLORS = {R.color.green_theme, R.color.yellow_theme, R.color.violet_theme};
    private static final String[] MOOD_NAMES = {null, "mood_cry", "mood_sad", "mood_tense", "mood_happy", "mood_laugh"};

    private static SqlLiteDbHelper dbHelper;
    private static Typeface defaultTypeface, defaultBoldTypeface;
    private static MediaPlayer mediaPlayer;
    private static final List<RandomPhraseEntity> randomPhrases = new ArrayList<>();
    private static final Random random = new Random();

    private CgUtils() {
    }

    public static void showLog(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    /* ---------- Day, week and dates ---------- */

    public static long getDueDate(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong("dueDate", 0);
    }

    /**
     * Stores CURRENT_DAY (today's day pager index, the pregnancy day number minus 7) and
     * CURRENT_WEEK (1-based) computed from the due date. Past the due date both stay at the last
     * day, DAY_COUNT, which is where the pagers and the content end.
     */
    public static void calculateCurrentDayAndWeek(Context context) {
        int currentDay = (int) Math.min(getSelectedItemDay(context, System.currentTimeMillis()), DAY_COUNT) - 7;
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt(CURRENT_DAY, currentDay)
                .putInt(CURRENT_WEEK, currentDay / 7 + 1)
                .apply();
    }

    /**
     * The local midnight of pregnancy day dayNumber: the due date is day DAY_COUNT. Its millis
     * are the journal key, so the same day always gives the same value.
     */
    public static Calendar getSelectedItemDate(int dayNumber, Context context) {
        Calendar calendar = midnight(getDueDate(context));
        calendar.add(Calendar.DAY_OF_YEAR, dayNumber - DAY_COUNT);
        return calendar;
    }

    /**
     * The pregnancy day number of the given date, the inverse of getSelectedItemDate.
     */
    public static long getSelectedItemDay(Context context, long dateMillis) {
        return DAY_COUNT - getDifferenceBetweenDate(dateMillis, getDueDate(context));
    }

    /**
     * The week position of a date for the charts: its day number divided by 7.
     */
    public static double getWeekVal(long dateMillis, Context context) {
        return getSelectedItemDay(context, dateMillis) / 7.0;
    }

    /**
     * Whole calendar days from the day of fromMillis to the day of toMillis, rounded so a DST
     * change does not lose a day.
     */
    public static long getDifferenceBetweenDate(long fromMillis, long toMillis) {
        return Math.round((midnight(toMillis).getTimeInMillis() - midnight(fromMillis).getTimeInMillis())
                / (double) DAY_MILLIS);
    }

    public static String getDateUsingDays(int dayNumber, Context context) {
        return getFormattedListDate(getSelectedItemDate(dayNumber, context).getTimeInMillis());
    }

    public static String getFormattedDueDate(long millis) {
        return format("MMMM d, y", millis);
    }

    public static String getFormattedListDate(long millis) {
        return format("MMM d, y", millis);
    }

    public static String convertLongToDate(long millis) {
        return format("MMM d, y HH:mm:ss.SSS", millis);
    }

    public static long convertDateToLong(Date date) {
        return date.getTime();
    }

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(millis));
    }

    private static Calendar midnight(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /* ---------- Units ---------- */

    /**
     * The selected unit text for index 0 weight, 1 tummy size, 2 temperature, 3 baby length or
     * 4 baby weight.
     */
    public static String checkUnitType(int index, Context context, SharedPreferences sharedPreferences) {
        return sharedPreferences.getString(UNIT_KEYS[index], context.getString(DEFAULT_UNITS[index]));
    }

    public static void getSelectedUnitTypes(Context context, SharedPreferences sharedPreferences) {
        weightUnit = checkUnitType(0, context, sharedPreferences);
        tummySizeUnit = checkUnitType(1, context, sharedPreferences);
        tempUnit = checkUnitType(2, context, sharedPreferences);
        babyLengthUnit = checkUnitType(3, context, sharedPreferences);
        babyWeightUnit = checkUnitType(4, context, sharedPreferences);
    }

    /**
     * Converts between lb, kg, oz and gm, from fromUnit to toUnit.
     */
    public static float convertWeight(Context context, float value, String fromUnit, String toUnit) {
        if (fromUnit.equals(toUnit)) {
            return value;
        }
        return (float) (value * grams(context, fromUnit) / grams(context, toUnit));
    }

    private static double grams(Context context, String unit) {
        if (unit.equals(context.getString(R.string.kg))) {
            return 1000;
        } else if (unit.equals(context.getString(R.string.lb))) {
            return LB_GRAMS;
        } else if (unit.equals(context.getString(R.string.oz))) {
            return LB_GRAMS / 16;
        }
        return 1;
    }

    /**
     * Converts between in and cm. Note the order: the target unit comes before the source unit,
     * as every caller passes them.
     */
    public static float convertLength(Context context, float value, String toUnit, String fromUnit) {
        if (fromUnit.equals(toUnit)) {
            return value;
        }
        return toUnit.equals(context.getString(R.string.cm)) ? value * 2.54f : value / 2.54f;
    }

    /**
     * Converts between °F and °C, from fromUnit to toUnit.
     */
    public static float convertTemp(Context context, float value, String fromUnit, String toUnit) {
        if (fromUnit.equals(toUnit)) {
            return value;
        }
        return toUnit.equals(context.getString(R.string.tem_c)) ? (value - 32) * 5 / 9 : value * 9 / 5 + 32;
    }

    /* ---------- Data ---------- */

    public static synchronized SqlLiteDbHelper getHelper(Context context) {
        if (dbHelper == null) {
            dbHelper = new SqlLiteDbHelper(context.getApplicationContext());
        }
        return dbHelper;
    }

    /**
     * The stored "youAreHaving" choice (0 don't know, 1 boy, 2 girl, 3 twins), which is also the
     * ZGENDER value of the content rows.
     */
    public static int getGender(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("youAreHaving", 0);
    }

    public static List<SettingGenderItem> getSettingsGenderItemList(Context context) {
        int[] genders = {1, 2, 3, 0};
        int[] titles = {R.string.aboy, R.string.agirl, R.string.twins, R.string.idntknw};
        int selected = getGender(context);
        List<SettingGenderItem> items = new ArrayList<>();
        for (int i = 0; i < genders.length; i++) {
            items.add(new SettingGenderItem(genders[i], i, context.getString(titles[i]), genders[i] == selected));
        }
        return items;
    }

    public static void addRandomPhrases(Context context) {
        randomPhrases.clear();
        for (String phrase : context.getResources().getStringArray(R.array.random_phrases)) {
            randomPhrases.add(new RandomPhraseEntity(phrase));
        }
    }

    /**
     * One phrase picked at random. The list is filled here too when the process started
     * without the splash screen.
     */
    public static String getRandomPhrase(Context context) {
        if (randomPhrases.isEmpty()) {
            addRandomPhrases(context);
        }
        return randomPhrases.get(random.nextInt(randomPhrases.size())).getStringPhrase();
    }

    /**
     * The drawable name of mood 1 to 5 (cry, sad, tense, happy, laugh); null for 0, no mood.
     */
    public static String getMoodName(int moodId) {
        return MOOD_NAMES[moodId];
    }

    /* ---------- Reminders ---------- */

    public static void setWeeklyReminder(long timeMillis, Context context, boolean cancel, int currentWeek) {
        showLog(TAG, "Weekly reminder, week " + currentWeek + ", cancel " + cancel);
        setReminder(context, 2, timeMillis, 9, 7, cancel, context.getString(R.string.reminder_weekly_title),
                context.getString(R.string.reminder_weekly_message));
    }

    /**
     * Request code 1 makes ReminderReceiver build the text from the day article itself.
     */
    public static void setDailyArticleReminder(long timeMillis, Context context, boolean cancel, int currentDay) {
        showLog(TAG, "Daily article reminder, day " + currentDay + ", cancel " + cancel);
        setReminder(context, 1, timeMillis, 10, 1, cancel,
                context.getString(R.string.reminder_daily_article_title), null);
    }

    public static void setDailyJournalReminder(long timeMillis, Context context, boolean cancel) {
        setReminder(context, 3, timeMillis, 19, 1, cancel, context.getString(R.string.reminder_daily_journal_title),
                context.getString(R.string.reminder_daily_journal_message));
    }

    /**
     * Schedules, or cancels, a repeating alarm every intervalDays that reaches ReminderReceiver.
     * A time of 0 means defaultHour:00 today; a time already past moves on to its next occurrence.
     */
    private static void setReminder(Context context, int requestCode, long timeMillis, int defaultHour,
                                    int intervalDays, boolean cancel, String title, String message) {
        Intent intent = new Intent(context, ReminderReceiver.class);
        intent.putExtra("title", title);
        intent.putExtra("request_code", requestCode);
        intent.putExtra("message", message);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (cancel) {
            alarmManager.cancel(pendingIntent);
            return;
        }
        Calendar calendar = Calendar.getInstance();
        if (timeMillis != 0) {
            calendar.setTimeInMillis(timeMillis);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, defaultHour);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
        }
        while (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, intervalDays);
        }
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
                intervalDays * AlarmManager.INTERVAL_DAY, pendingIntent);
    }

    /* ---------- Music ---------- */

    /**
     * Plays the stored "music" track from its file path, replacing any track already playing.
     */
    public static void playMusic(Context context) {
        stopMusic();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(PreferenceManager.getDefaultSharedPreferences(context).getString("music", ""));
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            showLog(TAG, e.getMessage());
            stopMusic();
        }
    }

    public static void stopMusic() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    public static String getTitle(Uri uri, Context context) {
        return queryColumn(context, uri, MediaStore.Audio.Media.TITLE);
    }

    public static String getPathWithMediaStore(Context context, Uri uri) {
        return queryColumn(context, uri, MediaStore.MediaColumns.DATA);
    }

    /**
     * One column of the first row for uri; null when the resolver gives no cursor or no row.
     */
    private static String queryColumn(Context context, Uri uri, String column) {
        Cursor cursor = context.getContentResolver().query(uri, new String[]{column}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(column)) : null;
        } finally {
            cursor.close();
        }
    }

    /* ---------- Sessions, rating, version, analytics ---------- */

    public static int getSessionCount(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(SESSION_COUNT, 0);
    }

    public static void incrementSessionCount(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putInt(SESSION_COUNT, sharedPreferences.getInt(SESSION_COUNT, 0) + 1).apply();
    }

    public static boolean hasUserRatedApp(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(HAS_RATED, false);
    }

    public static int getVersionCode(Context context) {
        return getPackageInfo(context).versionCode;
    }

    public static String getVersionText(Context context) {
        return getPackageInfo(context).versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stand-in: no analytics SDK or key is available here, so this only logs.
     */
    public static void initFlurryAnalytics(Context context) {
        showLog(TAG, "Analytics stand-in started for " + context.getPackageName());
    }

    /**
     * Stand-in: no analytics SDK or key is available here, so the event is only logged.
     */
    public static void logFlurryEvent(String event) {
        showLog(TAG, "Analytics event: " + event);
    }

    /* ---------- Typefaces, colours and week images ---------- */

    public static Typeface getDefaultTypeface(Context context) {
        if (defaultTypeface == null) {
            defaultTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto_Regular.ttf");
        }
        return defaultTypeface;
    }

    public static Typeface getDefaultBoldTypeface(Context context) {
        if (defaultBoldTypeface == null) {
            defaultBoldTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
        }
        return defaultBoldTypeface;
    }

    /**
     * 0 green up to FIRST_WEEK_QUARTER, 1 yellow up to SECOND_WEEK_QUARTER, 2 violet after.
     */
    private static int quarter(int week) {
        return week <= FIRST_WEEK_QUARTER ? 0 : week <= SECOND_WEEK_QUARTER ? 1 : 2;
    }

    /**
     * The colour of title background index 0 green, 1 yellow or 2 violet.
     */
    public static int getColorForIndex(Context context, int index) {
        return ContextCompat.getColor(context, THEME_COLORS[index]);
    }

    public static int getScaleColorForWeek(Context context, int week) {
        return getColorForIndex(context, quarter(week));
    }

    /**
     * The day label image (isDayLabel) or the date label image for the 1-based week.
     */
    public static int getImageResourceForWeek(int week, boolean isDayLabel) {
        int[] images = isDayLabel
                ? new int[]{R.drawable.label_day_green, R.drawable.label_day_yellow, R.drawable.label_day_violet}
                : new int[]{R.drawable.label_date_green, R.drawable.label_date_yellow, R.drawable.label_date_violet};
        return images[quarter(week)];
    }

    public static int getAlbumImageResourceForWeek(int week) {
        return new int[]{R.drawable.album_green, R.drawable.album_yellow, R.drawable.album_violet}[quarter(week)];
    }

    public static Bitmap getDownArrowForWeek(Context context, int week) {
        int[] arrows = {R.drawable.down_arrow_green, R.drawable.down_arrow_yellow, R.drawable.down_arrow_violet};
        return BitmapFactory.decodeResource(context.getResources(), arrows[quarter(week)]);
    }

    /* ---------- Screen metrics of the home screen ---------- */

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    /**
     * The layout's panel_height: the strip left showing when the panel is collapsed, which the day
     * article also keeps above its image.
     */
    public static int getPanelHeight(Context context) {
        return context.getResources().getDimensionPixelSize(R.dimen.panel_height);
    }

    public static int getImageHeight(Context context) {
        return getScreenHeight(context) * 2 / 5;
    }

    /**
     * The anchor scroll of a day article, twice the panel height.
     */
    public static int getMaxScroll(Context context) {
        return 2 * getPanelHeight(context);
    }

    public static int getMinScroll(Context context) {
        return getMaxScroll(context) / 5;
    }

    /**
     * The article scroll that fits mDayArticleState: the anchor when anchored or fully
     * scrolled, the top otherwise.
     */
    public static int getScrollBasedOnState(Context context) {
        if (mDayArticleState == DayArticleState.ANCHORED || mDayArticleState == DayArticleState.FULL_SCROLL) {
            return getMaxScroll(context);
        }
        return 0;
    }

    /**
     * The width of one week cell of the scale, so all weeks and the half-cell indent show at once.
     */
    public static int getScaleOffset(int recyclerWidth) {
        return recyclerWidth / (WEEK_COUNT + 1);
    }

    public static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    public static float convertDptoPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /* ---------- UI helpers and permissions ---------- */

    public static void setToolBar(Toolbar toolbar, AppCompatActivity activity, String title) {
        activity.setSupportActionBar(toolbar);
        activity.getSupportActionBar().setTitle(title);
    }

    public static void hideNavBar(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Tells that the articles are written for one baby; shown when twins is chosen.
     */
    public static void showMessageDialog(Context context) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.twins_title)
                .setMessage(R.string.twins_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static boolean checkPermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestPermission(Activity activity) {
        ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, STORAGE_PERMISSION_REQUEST);
    }

    /**
     * Requests through the fragment with code 11234, so its onRequestPermissionsResult gets it.
     */
    public static void requestPermission(Fragment fragment) {
        requestPermission(fragment, STORAGE_PERMISSION_REQUEST);
    }

    public static void requestPermission(Fragment fragment, int requestCode) {
        fragment.requestPermissions(STORAGE_PERMISSIONS, requestCode);
    }
}
