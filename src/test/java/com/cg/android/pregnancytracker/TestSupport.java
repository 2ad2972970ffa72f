package com.cg.android.pregnancytracker;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;

import com.cg.android.pregnancytracker.utils.CgUtils;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared test helpers: the app's preferences, a due date that makes today a given pregnancy day, waiting for work
 * that the app runs on real threads, and a reset of the static state CgUtils keeps between tests.
 */
public final class TestSupport {

    private TestSupport() {
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Stores a due date (local midnight) that makes today the given day, marks onboarding done, recomputes. */
    public static void setToday(int dayNumber) {
        Calendar dueDate = Calendar.getInstance();
        dueDate.set(Calendar.HOUR_OF_DAY, 0);
        dueDate.set(Calendar.MINUTE, 0);
        dueDate.set(Calendar.SECOND, 0);
        dueDate.set(Calendar.MILLISECOND, 0);
        dueDate.add(Calendar.DAY_OF_YEAR, CgUtils.DAY_COUNT - dayNumber);
        prefs().edit().putLong("dueDate", dueDate.getTimeInMillis()).putBoolean("isfirstlaunch", false).commit();
        CgUtils.calculateCurrentDayAndWeek(RuntimeEnvironment.getApplication());
    }

    /**
     * Gives background threads real time and the main looper its posted work (its clock moves 50 ms a step)
     * until the condition holds; fails after 10 s.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        assertTrue("condition not met in time", condition.call());
    }

    /**
     * Runs the view animations of a window for the given time, as a display would: the main looper's clock moves
     * 50 ms a step and a frame is drawn at each step (Robolectric itself draws no frames).
     */
    public static void drawFrames(View root, long millis) throws Exception {
        Field attachInfoField = View.class.getDeclaredField("mAttachInfo");
        attachInfoField.setAccessible(true);
        Object attachInfo = attachInfoField.get(root);
        Field drawingTime = attachInfo.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            drawingTime.setLong(attachInfo, SystemClock.uptimeMillis());
            root.draw(new Canvas(bitmap));
        }
    }

    /** Each test has a new application: drops CgUtils' database helper and restores its screen state. */
    public static void resetStatics() throws Exception {
        Field helper = CgUtils.class.getDeclaredField("dbHelper");
        helper.setAccessible(true);
        helper.set(null, null);
        CgUtils.shouldEnableInteraction = true;
        CgUtils.mDayArticleState = CgUtils.DayArticleState.EXPANDED;
    }
}
