package com.cg.android.pregnancytracker.onboarding;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.TestSupport;
import com.cg.android.pregnancytracker.home.HomeActivity;
import com.cg.android.pregnancytracker.home.days.DayArticleEntity;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.SqlLiteDbHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewAnimator;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static com.cg.android.pregnancytracker.TestSupport.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch and onboarding: splash music and sessions (J1), due date (J2, J3), gender (J4), DB copy (J39). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = OnboardingTest.SwitcherShadow.class)
public class OnboardingTest {

    /**
     * Robolectric's ShadowViewAnimator keeps its own displayed child but leaves ViewSwitcher.getNextView on the real
     * field, so TextSwitcher.setText fills the hidden child (robolectric/robolectric#3319). This takes the next view
     * from the shadow's child, as a device does, so the heading can be read.
     */
    @Implements(ViewSwitcher.class)
    public static class SwitcherShadow extends ShadowViewAnimator {
        @RealObject
        private ViewSwitcher realSwitcher;

        @Implementation
        protected View getNextView() {
            return realSwitcher.getChildAt((getDisplayedChild() + 1) % realSwitcher.getChildCount());
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    @After
    public void tearDown() {
        CgUtils.stopMusic();
    }

    /** Local midnight, offset days from today. */
    private static Calendar day(int offset) {
        return midnight(Calendar.getInstance(), offset);
    }

    private static Calendar midnight(Calendar c, int offset) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_YEAR, offset);
        return c;
    }

    private static long dayOf(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return midnight(c, 0).getTimeInMillis();
    }

    private static String shown(Calendar c) {
        return new SimpleDateFormat("MMMM d, y", Locale.US).format(c.getTime());
    }

    private static String started(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String heading(Activity a) {
        return ((TextView) ((TextSwitcher) a.findViewById(R.id.switcher)).getCurrentView()).getText().toString();
    }

    /** Onboarding once its intro is over: the question shows (3 s), the date line and Next have faded in (1.5 s). */
    private static OnBoardingFirstActivity onboarding() throws Exception {
        OnBoardingFirstActivity a = Robolectric.buildActivity(OnBoardingFirstActivity.class).setup().get();
        assertEquals(a.getString(R.string.congratulations), heading(a));
        View next = a.findViewById(R.id.btnNext);
        TestSupport.waitFor(() -> heading(a).equals(a.getString(R.string.whenisyourduedate))
                && next.getVisibility() == View.VISIBLE);
        return a;
    }

    /** Taps the date line; the picker offers the days from first to last (offsets from today). */
    private static DatePickerDialog picker(Activity a, int first, int last) {
        a.findViewById(R.id.txtEnterDate).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(day(first).getTimeInMillis(), dayOf(dialog.getDatePicker().getMinDate()));
        assertEquals(day(last).getTimeInMillis(), dayOf(dialog.getDatePicker().getMaxDate()));
        return dialog;
    }

    /** Sets the picker to the day and taps OK, or cancels when day is null. */
    private static void pick(DatePickerDialog dialog, Calendar day) {
        if (day == null) {
            dialog.cancel();
        } else {
            dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J1: with play-on-start set and a track stored, the splash starts the track; each start counts a session. */
    @Test
    public void splashPlaysStoredMusicAndCountsTheSession() throws Exception {
        String track = "/sdcard/Music/lullaby.mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer[] player = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        prefs().edit().putBoolean("music_play", true).putString("music", track).putInt("session_count", 4).commit();

        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.splashTime = 0;
        assertEquals(5, prefs().getInt("session_count", 0));
        TestSupport.waitFor(() -> player[0] != null);
        assertTrue(player[0].isPlaying());
        assertEquals(DataSource.toDataSource(track), shadowOf(player[0]).getDataSource());
    }

    /** Issue 16: a splash left with Back opens nothing, and a splash rotated while it shows opens the next screen once. */
    @Test
    public void splashLeftOrRotatedOpensTheNextScreenAtMostOnce() throws Exception {
        SplashScreen left = Robolectric.buildActivity(SplashScreen.class).setup().get();
        left.onBackPressed();
        left.splashTime = 0;
        ActivityController<SplashScreen> rotated = Robolectric.buildActivity(SplashScreen.class).setup();
        SplashScreen beforeRotation = rotated.get();
        rotated.recreate();
        beforeRotation.splashTime = 0;
        rotated.get().splashTime = 0;
        TestSupport.waitFor(() -> started(rotated.get()) != null);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(started(rotated.get()));
    }

    /** J2: Next before a date does nothing; a date more than 167 days off reads Start and goes Home. */
    @Test
    public void knownDueDateFarAheadGoesHome() throws Exception {
        OnBoardingFirstActivity a = onboarding();
        View next = a.findViewById(R.id.btnNext);
        next.performClick();
        assertNull(started(a));
        assertFalse(prefs().contains("dueDate"));

        pick(picker(a, 0, 273), day(200));
        assertEquals("- " + shown(day(200)) + " -", text(a, R.id.txtEnterDate));
        assertEquals(a.getString(R.string.start), text(a, R.id.btnNext));
        next.performClick();
        assertEquals(HomeActivity.class.getName(), started(a));
        assertEquals(day(200).getTimeInMillis(), prefs().getLong("dueDate", 0));
        assertEquals("lb", prefs().getString("weight", null));
        assertEquals("in", prefs().getString("tummysize", null));
        assertEquals("°F", prefs().getString("temperature", null));
        assertEquals("in", prefs().getString("babylength", null));
        assertEquals("oz", prefs().getString("babtyweigh", null));
        assertFalse(prefs().getBoolean("isfirstlaunch", true));
        assertEquals(0, prefs().getInt(CgUtils.VERSION_CODE, -1));
    }

    /** J2: a date 167 days off or nearer reads Next, fades the screen out and then asks what you are having. */
    @Test
    public void knownDueDateNearGoesToWhatYouAreHaving() throws Exception {
        OnBoardingFirstActivity a = onboarding();
        pick(picker(a, 0, 273), day(100));
        assertEquals(a.getString(R.string.next), text(a, R.id.btnNext));
        a.findViewById(R.id.btnNext).performClick();
        assertEquals(day(100).getTimeInMillis(), prefs().getLong("dueDate", 0));
        assertNull(started(a));
        TestSupport.drawFrames(a.getWindow().getDecorView(), 600);
        assertEquals(YouAreHaving.class.getName(), started(a));
        assertFalse(prefs().contains("isfirstlaunch"));
    }

    /** Onboarding after "I don't know my due date", once the fade-out has swapped the screen to the last period. */
    private static OnBoardingFirstActivity lastPeriodMode() throws Exception {
        OnBoardingFirstActivity a = onboarding();
        a.findViewById(R.id.txt_i_dont_know_my_dueDate).performClick();
        TestSupport.drawFrames(a.getWindow().getDecorView(), 600);
        return a;
    }

    /** J3: "I don't know my due date" defaults the last period to a week ago; due date = last period + 280. */
    @Test
    public void dueDateFromLastPeriod() throws Exception {
        OnBoardingFirstActivity a = lastPeriodMode();
        assertEquals(a.getString(R.string.when_was_the_first_day_of_your_last_period), heading(a));
        assertEquals(a.getString(R.string.ialreadyknwmyduedate), text(a, R.id.txt_i_dont_know_my_dueDate));
        View dueLine = a.findViewById(R.id.txt_due_date);
        TestSupport.waitFor(() -> dueLine.getVisibility() == View.VISIBLE);
        assertEquals("- " + shown(day(-7)) + " -", text(a, R.id.txtEnterDate));
        assertEquals("Due date: " + shown(day(273)), text(a, R.id.txt_due_date));

        // A cancelled picker keeps the default.
        pick(picker(a, -280, -7), null);
        assertEquals("- " + shown(day(-7)) + " -", text(a, R.id.txtEnterDate));

        pick(picker(a, -280, -7), day(-100));
        assertEquals("- " + shown(day(-100)) + " -", text(a, R.id.txtEnterDate));
        assertEquals("Due date: " + shown(day(180)), text(a, R.id.txt_due_date));
        a.findViewById(R.id.btnNext).performClick();
        assertEquals(day(180).getTimeInMillis(), prefs().getLong("dueDate", 0));
    }

    /** Issue 11: the label follows the due date derived from the period: default (due in 273 days) Start, 250 days ago Next. */
    @Test
    public void lastPeriodLabelPicksTheRoute() throws Exception {
        OnBoardingFirstActivity a = lastPeriodMode();
        assertEquals(a.getString(R.string.start), text(a, R.id.btnNext));
        a.findViewById(R.id.btnNext).performClick();
        assertEquals(HomeActivity.class.getName(), started(a));

        pick(picker(a, -280, -7), day(-250));
        assertEquals(a.getString(R.string.next), text(a, R.id.btnNext));
        a.findViewById(R.id.btnNext).performClick();
        TestSupport.drawFrames(a.getWindow().getDecorView(), 600);
        assertEquals(YouAreHaving.class.getName(), started(a));
    }

    /** J4: Next before a choice only asks for one; twins explains itself; girl then Next finishes onboarding. */
    @Test
    public void whatYouAreHaving() throws Exception {
        YouAreHaving a = Robolectric.buildActivity(YouAreHaving.class).setup().get();
        TestSupport.drawFrames(a.getWindow().getDecorView(), 600);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layoutButtons).getVisibility());

        a.findViewById(R.id.btnNext).performClick();
        assertEquals(a.getString(R.string.pleaseSelectDB), ShadowToast.getTextOfLatestToast());
        assertNull(started(a));
        assertFalse(prefs().contains("isfirstlaunch"));

        a.findViewById(R.id.btnTwins).performClick();
        assertEquals(3, prefs().getInt("youAreHaving", -1));
        Dialog twins = ShadowDialog.getLatestDialog();
        assertTrue(twins.isShowing());
        assertEquals(a.getString(R.string.twins_message),
                ((TextView) twins.findViewById(android.R.id.message)).getText().toString());
        twins.dismiss();

        a.findViewById(R.id.btnGirl).performClick();
        a.findViewById(R.id.btnNext).performClick();
        assertEquals(2, prefs().getInt("youAreHaving", -1));
        assertFalse(prefs().getBoolean("isfirstlaunch", true));
        assertEquals(HomeActivity.class.getName(), started(a));
    }

    /** J39: the first helper copies the shipped database; a later one keeps the file it finds. */
    @Test
    public void firstRunCopiesTheDatabaseOnce() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File file = context.getDatabasePath("PregTrackerMergedDB.sqlite");
        assertFalse(file.exists());
        SqlLiteDbHelper helper = new SqlLiteDbHelper(context);
        helper.initializeDbModification();
        assertTrue(file.exists());
        RuntimeExceptionDao<DayArticleEntity, Integer> articles = helper.getDayArticleEntityDao();
        assertTrue(articles.countOf() > 0);
        articles.deleteBuilder().delete();
        helper.close();

        SqlLiteDbHelper again = new SqlLiteDbHelper(context);
        assertEquals(0, again.getDayArticleEntityDao().countOf());
        again.close();
    }
}
