/*
 * Drives the Settings activity under Robolectric the way a user would, then checks what each
 * action stored, showed or started. Each test resets the shared statics and unit flags in setUp
 * and opens the screen with open(). It then clicks views and reads back the shared preferences,
 * the shown text, the latest dialog, and the alarms, notifications and intents recorded by
 * Robolectric's shadows. Dialog and bottom-sheet steps go through clickForDialog and clickInRow,
 * which idle the main looper so queued work and list layout have happened before the next lookup.
 * Music picking relies on AudioProvider being registered under the media store authority so the
 * screen's query finds one track.
 */
package com.cg.android.pregnancytracker.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.TestSupport;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.ReminderReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.cg.android.pregnancytracker.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Settings screen as the user works it: pickers, bottom sheets, switches, and what each starts or stores. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Set only by open(). Every helper that reads views goes through it, so each test must call
     * open() before using them.
     */
    private Settings settings;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // The unit flags are statics of Settings and outlive a test, as they outlive an activity.
        Settings.isWeightLbSelected = Settings.isTummySizeInSelected = Settings.isTempFerSelected = true;
        Settings.isLengthInSelected = Settings.ozSelected = true;
        Settings.lbSelected = Settings.gmSelected = false;
        // The host plays any track it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    private void open() {
        // setup() runs the activity through create, start and resume, so the views exist and any
        // on-open work has run. For that reason tests that seed preferences must do so before
        // calling this.
        settings = Robolectric.buildActivity(Settings.class).setup().get();
    }

    private static void idle() {
        // Runs every task queued on the main looper, such as dialog shows, list layout and
        // receiver delivery, so asserts see their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) settings.findViewById(id)).getText().toString();
    }

    private Dialog clickForDialog(int id) {
        // The click may only queue the dialog's display. Idling first makes the dialog this click
        // opened the latest one ShadowDialog reports.
        settings.findViewById(id).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Row is an adapter position, and a viewId of 0 means clicking the whole item view rather than
     * a child. The first idle lets the sheet's RecyclerView lay out; an unlaid row has no view
     * holder and the lookup below would throw.
     */
    private static void clickInRow(Dialog sheet, int row, int viewId) {
        idle();
        RecyclerView list = sheet.findViewById(R.id.recyclerView);
        View item = list.findViewHolderForAdapterPosition(row).itemView;
        (viewId == 0 ? item : item.findViewById(viewId)).performClick();
        // Lets the click's queued work land before the caller reads preferences or the sheet.
        idle();
    }

    /**
     * Gives today's date at that local time with seconds and milliseconds zeroed, matching how
     * picked times are stored. For example, today(19, 30) is 19:30:00.000 today even when that
     * moment has already passed.
     */
    private static Calendar today(int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** J28: with nothing stored the screen shows US, "don't know" and the default times, and stores none. */
    @Test
    public void viewWithNoPrefsAndBackArrow() {
        open();
        // With empty preferences the summary falls back to US and the reminder times to their
        // defaults.
        assertEquals("US", text(R.id.txtUnitsVal));
        assertEquals(settings.getString(R.string.idntknw), text(R.id.txtIMHaving));
        assertEquals("09:00 AM", text(R.id.txtWeeklyTime));
        assertEquals("10:00 AM", text(R.id.txtDailyArticleTime));
        assertEquals("07:00 PM", text(R.id.txtDailyJournalTime));
        assertEquals("1.0.4.20210329.1", text(R.id.txtVersionNumber));
        assertFalse(prefs().contains("reminderDailyJournal"));
        // The navigation arrow is found by its type, any ImageButton child of the toolbar, rather
        // than by an id. Clicking it must finish the activity.
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
    }

    /** J29: the picked day is stored as its local midnight and shown; the picker only offers today to 273 days on. */
    @Test
    public void changeDueDate() {
        open();
        DatePickerDialog picker = (DatePickerDialog) clickForDialog(R.id.layoutDueDate);
        long now = System.currentTimeMillis();
        // The minimum is expected one second before now. The 5000 ms tolerance absorbs the time
        // that passed between opening the picker and this line.
        assertEquals(now - 1000, picker.getDatePicker().getMinDate(), 5000);
        // The difference is converted to days and rounded, so a sub-day offset in the maximum
        // still reads 273.
        assertEquals(273, Math.round((picker.getDatePicker().getMaxDate() - now) / 86400000.0));
        // Today's midnight plus 100 days is the exact value the stored due date must equal.
        Calendar due = today(0, 0);
        due.add(Calendar.DAY_OF_YEAR, 100);
        picker.updateDate(due.get(Calendar.YEAR), due.get(Calendar.MONTH), due.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(due.getTimeInMillis(), prefs().getLong("dueDate", 0));
        // Compared against CgUtils' own formatting so the test does not fix the date format.
        assertEquals(CgUtils.getFormattedDueDate(due.getTimeInMillis()), text(R.id.txtDueDateVal));
    }

    /** J30: a row click stores its choice; closing the sheet shows it, and twins brings its notice. */
    @Test
    public void changeWhatYouAreHaving() {
        open();
        Dialog sheet = clickForDialog(R.id.layoutIMHaving);
        clickInRow(sheet, 0, 0);
        // Row 0 stores 1 and row 2 stores 3, so the stored value is the row position plus one in
        // both cases checked here.
        assertEquals(1, prefs().getInt("youAreHaving", 0));
        RecyclerView list = sheet.findViewById(R.id.recyclerView);
        assertTrue(((android.widget.CheckBox) list.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.checkboxGender)).isChecked());
        sheet.dismiss();
        idle();
        // The summary line changes only after the sheet is dismissed, so it is read after dismiss
        // and idle.
        assertEquals(settings.getString(R.string.aboy), text(R.id.txtIMHaving));
        // No newer dialog appeared after a boy choice, so only twins brings the notice.
        assertSame(sheet, ShadowDialog.getLatestDialog());

        sheet = clickForDialog(R.id.layoutIMHaving);
        clickInRow(sheet, 2, 0);
        sheet.dismiss();
        idle();
        assertEquals(3, prefs().getInt("youAreHaving", 0));
        assertEquals(settings.getString(R.string.twins), text(R.id.txtIMHaving));
        // After the twins choice the latest dialog is the notice, not the sheet.
        TextView notice = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(settings.getString(R.string.twins_message), notice.getText().toString());
    }

    /** J31: toggles store each unit; the summary is US, Custom or Metric. Mistake: kg then lb again gives US. */
    @Test
    public void chooseUnits() {
        open();
        Dialog sheet = clickForDialog(R.id.layoutUnits);
        // Row 0 is weight. Metric then US in one sheet must leave lb and a US summary.
        clickInRow(sheet, 0, R.id.txtMetricUnit);
        clickInRow(sheet, 0, R.id.txtUSUnit);
        sheet.dismiss();
        idle();
        assertEquals("lb", prefs().getString("weight", null));
        assertEquals("US", prefs().getString("unitType", null));

        sheet = clickForDialog(R.id.layoutUnits);
        clickInRow(sheet, 0, R.id.txtMetricUnit);
        // Rows 0 and 4 (weight and baby weight) switched to metric while rows 1 to 3 stay US gives
        // a Custom summary.
        clickInRow(sheet, 4, R.id.txtMetricUnit);
        sheet.dismiss();
        idle();
        assertEquals("kg", prefs().getString("weight", null));
        assertEquals("gm", prefs().getString("babtyweigh", null));
        assertEquals("Custom", prefs().getString("unitType", null));
        assertEquals("Custom", text(R.id.txtUnitsVal));

        sheet = clickForDialog(R.id.layoutUnits);
        // Rows 1 to 3 are tummy size, temperature and baby length. With rows 0 and 4 already
        // metric from the previous sheet, all five become metric and the summary reads Metric, so
        // choices carry across sheet openings on one activity.
        for (int row = 1; row <= 3; row++) {
            clickInRow(sheet, row, R.id.txtMetricUnit);
        }
        sheet.dismiss();
        idle();
        assertEquals(Arrays.asList("cm", "°C", "cm"), Arrays.asList(prefs().getString("tummysize", null),
                prefs().getString("temperature", null), prefs().getString("babylength", null)));
        assertEquals("Metric", text(R.id.txtUnitsVal));
    }

    /**
     * Expects exactly one alarm whose trigger has the given local hour and minute, lies after now
     * and no more than one interval ahead, and repeats at that interval. For example, 19:30
     * checked at 20:00 triggers tomorrow, about 23.5 hours ahead, within a day. Returns the alarm
     * so its PendingIntent can be inspected.
     */
    private static ShadowAlarmManager.ScheduledAlarm assertAlarmAt(int hour, int minute, long interval) {
        ShadowAlarmManager alarms = shadowOf(service(AlarmManager.class));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(hour * 60 + minute, at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
        long ahead = at.getTimeInMillis() - System.currentTimeMillis();
        assertTrue(ahead > 0 && ahead <= interval);
        assertEquals(interval, alarm.getIntervalMs());
        return alarm;
    }

    /** Issue 11: in a new process (the flags at their defaults) the summary follows the stored units. */
    @Test
    public void unitsSummaryFollowsTheStoredUnits() {
        // All units are stored as metric, while setUp left the static flags on their US values, as
        // in a fresh process.
        prefs().edit().putString("weight", "kg").putString("tummysize", "cm").putString("temperature", "°C")
                .putString("babylength", "cm").putString("babtyweigh", "gm").putString("unitType", "Metric").commit();
        open();
        // Opening and dismissing the sheet without a change recomputes the summary from what is
        // stored.
        clickForDialog(R.id.layoutUnits).dismiss();
        idle();
        assertEquals("Metric", text(R.id.txtUnitsVal));
        assertEquals("Metric", prefs().getString("unitType", null));

        Dialog sheet = clickForDialog(R.id.layoutUnits);
        // Row 2, temperature, back to US breaks the all-metric set, giving Custom.
        clickInRow(sheet, 2, R.id.txtUSUnit);
        sheet.dismiss();
        idle();
        assertEquals("Custom", text(R.id.txtUnitsVal));
    }

    /**
     * J32 and issue 3: a picked time is stored as today at that time; the switch schedules a daily alarm whose
     * broadcast reaches ReminderReceiver and posts the journal notification; switching off cancels it.
     * Mistake: a time changed while the switch is off is saved but not scheduled.
     */
    @Test
    public void dailyJournalReminderScheduledFiredAndCancelled() throws Exception {
        // The shadow is taken before opening the screen and keeps recording the alarms the screen
        // sets afterwards.
        ShadowAlarmManager alarms = shadowOf(service(AlarmManager.class));
        open();
        TimePickerDialog picker = (TimePickerDialog) clickForDialog(R.id.txtDailyJournalTime);
        picker.updateTime(19, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(today(19, 30).getTimeInMillis(), prefs().getLong("reminderDailyJournal", 0));
        assertEquals("07:30 PM", text(R.id.txtDailyJournalTime));
        // With the switch off, the picked time is stored and shown but nothing is scheduled.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        Switch journal = settings.findViewById(R.id.switchDailyJournal);
        // performClick toggles the switch, which stores the flag and schedules from the stored
        // 19:30.
        journal.performClick();
        assertTrue(prefs().getBoolean("enableDailyJournalReminder", false));
        ShadowAlarmManager.ScheduledAlarm alarm = assertAlarmAt(19, 30, AlarmManager.INTERVAL_DAY);
        // The shadow keeps the intent the PendingIntent wraps, so the test can check its target
        // receiver without firing it.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(ReminderReceiver.class.getName(), fired.getComponent().getClassName());
        // Sending delivers the broadcast. The idle lets ReminderReceiver run and post its
        // notification before the notifications are read.
        alarm.operation.send();
        idle();
        List<Notification> posted = shadowOf(service(NotificationManager.class)).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals(settings.getString(R.string.reminder_daily_journal_title),
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(settings.getString(R.string.reminder_daily_journal_message),
                posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        picker = (TimePickerDialog) clickForDialog(R.id.txtDailyJournalTime);
        picker.updateTime(8, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // With the switch on, a new time moves the alarm. The single-alarm check in assertAlarmAt
        // shows the old one was replaced rather than added to.
        assertAlarmAt(8, 15, AlarmManager.INTERVAL_DAY);

        journal.performClick();
        assertFalse(prefs().getBoolean("enableDailyJournalReminder", true));
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** J28: an enabled reminder is shown switched on and scheduled again when the screen opens. */
    @Test
    public void enabledReminderRestoredOnOpen() {
        // Only the enable flag is stored, with no time, so the weekly default of 9:00 AM and a
        // seven-day interval are expected.
        prefs().edit().putBoolean("enableWeekReminder", true).commit();
        open();
        assertTrue(((Switch) settings.findViewById(R.id.switchWeeklyReminder)).isChecked());
        assertAlarmAt(9, 0, 7 * AlarmManager.INTERVAL_DAY);
    }

    /**
     * Fetches the application's system service of that class, whose Robolectric shadow records
     * alarms or notifications.
     */
    private static <T> T service(Class<T> service) {
        return RuntimeEnvironment.getApplication().getSystemService(service);
    }

    /** The host's media store: one track. */
    public static class AudioProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Columns come straight from the caller's projection, so a query must name its
            // columns; a null projection would throw here.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = projection[i].equals(MediaStore.Audio.Media.TITLE) ? "Lullaby" : "/sdcard/Music/lullaby.mp3";
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public boolean onCreate() { return true; }

        @Override
        public String getType(Uri uri) { return null; }

        @Override
        public Uri insert(Uri uri, ContentValues values) { return null; }

        @Override
        public int delete(Uri uri, String selection, String[] args) { return 0; }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Needs the storage permission already granted; without it the click only requests the
     * permission. Expects a chooser started for result with request code 111 that wraps an
     * ACTION_PICK on external audio. Returns it so a result can be fed back against it.
     */
    private ShadowActivity.IntentForResult pickMusic() {
        settings.findViewById(R.id.layoutSelectFromLibrary).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(111, chooser.requestCode);
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, pick.getData());
        return chooser;
    }

    /**
     * J33: a picked track is stored, play-on-start is switched on and the track plays; a cancelled picker clears
     * it. Mistake: without storage permission the tap only asks for it.
     */
    @Test
    public void pickMusicThenCancel() {
        Robolectric.setupContentProvider(AudioProvider.class, MediaStore.AUTHORITY);
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        open();
        settings.findViewById(R.id.layoutSelectFromLibrary).performClick();
        // Robolectric records the permission request as a started activity with this action, so no
        // picker has opened yet.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(settings).getNextStartedActivity().getAction());
        assertTrue(Arrays.asList(shadowOf(settings).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The id is arbitrary, since AudioProvider returns the same row for any uri.
        Uri track = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 5);
        // Delivers the result to the screen as if the chooser returned it for that request.
        shadowOf(settings).receiveResult(pickMusic().intent, Activity.RESULT_OK, new Intent().setData(track));
        assertEquals("Lullaby", prefs().getString("music_title", null));
        assertEquals("/sdcard/Music/lullaby.mp3", prefs().getString("music", null));
        assertTrue(prefs().getBoolean("music_play", false));
        assertTrue(((Switch) settings.findViewById(R.id.switch_playonstart)).isChecked());
        assertEquals("Lullaby", text(R.id.txtMusicTitle));
        // The most recently created player is the one started for the picked track.
        assertTrue(players.get(players.size() - 1).isPlaying());

        shadowOf(settings).receiveResult(pickMusic().intent, Activity.RESULT_CANCELED, null);
        assertEquals("No song selected", ShadowToast.getTextOfLatestToast());
        // A cancelled pick stores an empty title and turns play-on-start off rather than keeping
        // the previous track.
        assertEquals("", prefs().getString("music_title", null));
        assertFalse(prefs().getBoolean("music_play", true));
        assertFalse(((Switch) settings.findViewById(R.id.switch_playonstart)).isChecked());
    }

    /** J33, issue 7: play-on-start follows music_play when the screen opens, not the stored title. */
    @Test
    public void playOnStartRestoredFromMusicPlay() {
        // A title is stored but music_play is false, so the switch must follow music_play alone.
        prefs().edit().putString("music_title", "x").putBoolean("music_play", false).commit();
        open();
        assertFalse(((Switch) settings.findViewById(R.id.switch_playonstart)).isChecked());
        assertFalse(prefs().getBoolean("music_play", true));
        assertEquals("x", text(R.id.txtMusicTitle));
    }

    /** J34-J37: feedback mail and share go through a chooser; rate opens the store; privacy opens its page. */
    @Test
    public void feedbackShareRateAndPrivacy() {
        open();
        settings.findViewById(R.id.layoutShareFeedback).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
        // Feedback is started for result through a chooser with request code 1000, and the mail
        // intent is the chooser's wrapped intent.
        assertEquals(1000, chooser.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent mail = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(Arrays.asList("support@tracker-app.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Feedback for Pregnancy - Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body carries the same version string the screen shows.
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("App Version: 1.0.4.20210329.1"));

        settings.findViewById(R.id.layoutSharethisapp).performClick();
        chooser = shadowOf(settings).getNextStartedActivityForResult();
        Intent share = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString()
                .contains("details?id=com.cg.android.pregnancytracker"));

        settings.findViewById(R.id.layoutRateApp).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=com.cg.android.pregnancytracker"), rate.getData());
        // Opening the store also stores that the user has rated.
        assertTrue(prefs().getBoolean(CgUtils.HAS_RATED, false));

        settings.findViewById(R.id.layoutPrivacyPolicy).performClick();
        Intent privacy = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("https://www.appmaker.example/privacy/"), privacy.getData());
        // CustomTabsIntent puts this extra on its intent, so its presence shows the page opens in
        // a custom tab rather than a plain view.
        assertTrue(privacy.hasExtra(CustomTabsIntent.EXTRA_SESSION));
    }
}
