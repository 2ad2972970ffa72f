package com.cg.android.pregnancytracker.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The day, unit and session rules the jobs rest on, through CgUtils as the app calls it. */
@RunWith(RobolectricTestRunner.class)
public class CgUtilsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = TestSupport.prefs();
    private TimeZone zone;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        zone = TimeZone.getDefault();
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    private void assertToday(int dueInDays, int currentDay, int currentWeek) {
        Calendar due = Calendar.getInstance();
        due.set(Calendar.HOUR_OF_DAY, 0);
        due.set(Calendar.MINUTE, 0);
        due.set(Calendar.SECOND, 0);
        due.set(Calendar.MILLISECOND, 0);
        due.add(Calendar.DAY_OF_YEAR, dueInDays);
        prefs.edit().putLong("dueDate", due.getTimeInMillis()).commit();
        CgUtils.calculateCurrentDayAndWeek(ctx);
        assertEquals("day, due in " + dueInDays, currentDay, prefs.getInt(CgUtils.CURRENT_DAY, -99));
        assertEquals("week, due in " + dueInDays, currentWeek, prefs.getInt(CgUtils.CURRENT_WEEK, -99));
    }

    /** J2/J5: today's pager index (day - 7) and 1-based week from the due date, at both ends and past it. */
    @Test
    public void currentDayAndWeekAtTheEdges() {
        assertToday(273, 0, 1);      // the latest due date onboarding allows: day 7, first page
        assertToday(267, 6, 1);      // day 13, the last of week 1
        assertToday(266, 7, 2);      // day 14 starts week 2
        assertToday(0, 273, 40);     // due today: day 280
        assertToday(-10, 273, 40);   // ten days past the due date it stays at the last day (issue 10)
    }

    /** J17/J20/J22: day N and its date map both ways; the date is local midnight, the journal row key. */
    @Test
    public void dayAndDateAreInverseAndLocalMidnight() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // 280 days always cross a DST change
        TestSupport.setToday(100);
        Calendar today = Calendar.getInstance();
        Calendar date = CgUtils.getSelectedItemDate(100, ctx);
        assertEquals(today.get(Calendar.YEAR), date.get(Calendar.YEAR));
        assertEquals(today.get(Calendar.DAY_OF_YEAR), date.get(Calendar.DAY_OF_YEAR));
        for (int day = 7; day <= CgUtils.DAY_COUNT; day++) {
            date = CgUtils.getSelectedItemDate(day, ctx);
            assertEquals("hour of day " + day, 0, date.get(Calendar.HOUR_OF_DAY));
            assertEquals(0, date.get(Calendar.MINUTE) + date.get(Calendar.SECOND) + date.get(Calendar.MILLISECOND));
            assertEquals(day, CgUtils.getSelectedItemDay(ctx, date.getTimeInMillis()));
            date.set(Calendar.HOUR_OF_DAY, 23);
            date.set(Calendar.MINUTE, 59);
            assertEquals("late on day " + day, day, CgUtils.getSelectedItemDay(ctx, date.getTimeInMillis()));
        }
    }

    private void assertBothWays(String kind, float value, String from, float expected, String to) {
        float there, back;
        if (kind.equals("length")) {            // convertLength takes (value, to, from)
            there = CgUtils.convertLength(ctx, value, to, from);
            back = CgUtils.convertLength(ctx, there, from, to);
        } else if (kind.equals("temp")) {
            there = CgUtils.convertTemp(ctx, value, from, to);
            back = CgUtils.convertTemp(ctx, there, to, from);
        } else {
            there = CgUtils.convertWeight(ctx, value, from, to);
            back = CgUtils.convertWeight(ctx, there, to, from);
        }
        assertEquals(value + " " + from + " in " + to, expected, there, 0.01f);
        assertEquals(expected + " " + to + " in " + from, value, back, 0.01f);
    }

    /** J18/J26/J27: values are stored in lb, in, °F, in, oz and shown in the chosen unit, and read back. */
    @Test
    public void conversionsBothWays() {
        String lb = ctx.getString(R.string.lb), kg = ctx.getString(R.string.kg), oz = ctx.getString(R.string.oz);
        String gm = ctx.getString(R.string.gm), in = ctx.getString(R.string.in), cm = ctx.getString(R.string.cm);
        assertBothWays("weight", 150f, lb, 68.039f, kg);
        assertBothWays("weight", 56f, oz, 3.5f, lb);
        assertBothWays("weight", 56f, oz, 1587.57f, gm);
        assertBothWays("weight", 3.5f, lb, 1587.57f, gm);
        assertBothWays("length", 10f, in, 25.4f, cm);
        assertBothWays("length", 10f, in, 10f, in);
        assertBothWays("temp", 98.6f, ctx.getString(R.string.tem_f), 37f, ctx.getString(R.string.tem_c));
        assertBothWays("temp", 37f, ctx.getString(R.string.tem_c), 37f, ctx.getString(R.string.tem_c));
    }

    /** J18/J31: the five unit keys the onboarding and Settings write, and their US defaults when unset. */
    @Test
    public void unitPreferencesAreReadFromTheirKeysWithDefaults() {
        CgUtils.getSelectedUnitTypes(ctx, prefs);
        assertEquals("lb in °F in oz", CgUtils.weightUnit + " " + CgUtils.tummySizeUnit + " " + CgUtils.tempUnit
                + " " + CgUtils.babyLengthUnit + " " + CgUtils.babyWeightUnit);
        prefs.edit().putString("weight", "kg").putString("tummysize", "cm").putString("temperature", "°C")
                .putString("babylength", "cm").putString("babtyweigh", "gm").commit();
        CgUtils.getSelectedUnitTypes(ctx, prefs);
        assertEquals("kg cm °C cm gm", CgUtils.weightUnit + " " + CgUtils.tummySizeUnit + " " + CgUtils.tempUnit
                + " " + CgUtils.babyLengthUnit + " " + CgUtils.babyWeightUnit);
        String[] expected = {"kg", "cm", "°C", "cm", "gm"};
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], CgUtils.checkUnitType(i, ctx, prefs));
        }
    }

    /** J1/J12: each start counts a session; Home's version reset writes "session_count"; rating is off until set. */
    @Test
    public void sessionCountAndRatingFlag() {
        assertEquals(0, CgUtils.getSessionCount(ctx));
        for (int i = 0; i < 5; i++) {
            CgUtils.incrementSessionCount(ctx);
        }
        assertEquals(5, CgUtils.getSessionCount(ctx));
        prefs.edit().putInt("session_count", 0).commit();   // HomeActivity's reset on a new version
        assertEquals(0, CgUtils.getSessionCount(ctx));
        CgUtils.incrementSessionCount(ctx);
        assertEquals(1, CgUtils.getSessionCount(ctx));
        assertFalse(CgUtils.hasUserRatedApp(ctx));
        prefs.edit().putBoolean(CgUtils.HAS_RATED, true).commit();
        assertTrue(CgUtils.hasUserRatedApp(ctx));
        assertTrue(CgUtils.getVersionCode(ctx) > 0);         // else Home's reset (version > stored 0) never runs
    }
}
