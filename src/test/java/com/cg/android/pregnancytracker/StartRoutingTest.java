/*
 * Drives the real start path under Robolectric: routeFromLauncher checks that the launch intent
 * targets SplashScreen, builds it, waits for the next started activity and confirms the splash is
 * finishing, then each test asserts where that intent leads. Tests that need a finished onboarding
 * call setToday first; the fresh-install test relies on the empty preferences a new test
 * application starts with.
 */
package com.cg.android.pregnancytracker;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.cg.android.pregnancytracker.home.HomeActivity;
import com.cg.android.pregnancytracker.onboarding.OnBoardingFirstActivity;
import com.cg.android.pregnancytracker.onboarding.SplashScreen;
import com.cg.android.pregnancytracker.settings.Settings;
import com.cg.android.pregnancytracker.utils.CgUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The launcher intent opens the splash, which routes a fresh install to onboarding and a finished one to Home. */
@RunWith(RobolectricTestRunner.class)
public class StartRoutingTest {

    @Before
    public void setUp() throws Exception {
        // Each test gets a new application, so the database helper and screen flags CgUtils kept
        // from an earlier test are dropped first.
        TestSupport.resetStatics();
    }

    private Intent routeFromLauncher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Intent[] next = new Intent[1];
        // The intent may not exist right after setup, so it is polled; waitFor advances the main
        // looper and sleeps between checks. The array lets the lambda hand the intent back.
        TestSupport.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertTrue(splash.isFinishing());
        return next[0];
    }

    @Test
    public void freshInstallGoesToOnboarding() throws Exception {
        assertEquals(OnBoardingFirstActivity.class.getName(), routeFromLauncher().getComponent().getClassName());
    }

    @Test
    public void finishedOnboardingGoesHome() throws Exception {
        // setToday also stores isfirstlaunch as false, the state of a finished onboarding.
        TestSupport.setToday(40);
        assertEquals(HomeActivity.class.getName(), routeFromLauncher().getComponent().getClassName());
    }

    /** Issue 10: five days past the due date, Home ends its intro as on the due date, and the daily-article alarm posts. */
    @Test
    public void pastTheDueDateHomeRespondsAndTheDailyArticleReminderPosts() throws Exception {
        // DAY_COUNT + 5 moves the stored due date DAY_COUNT - dayNumber = -5 days from today's
        // midnight, so today is five days past it.
        TestSupport.setToday(CgUtils.DAY_COUNT + 5);
        CgUtils.shouldEnableInteraction = false; // as in a new process
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, routeFromLauncher()).setup().get();
        // Frames are drawn so Home's view animations can advance, and polling goes on until
        // shouldEnableInteraction is true again before the settings button is clicked.
        TestSupport.waitFor(() -> {
            TestSupport.drawFrames(home.getWindow().getDecorView(), 100);
            return CgUtils.shouldEnableInteraction;
        });
        home.findViewById(R.id.settings_button).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.class.getName(), next.getComponent().getClassName());

        Settings settings = Robolectric.buildActivity(Settings.class, next).setup().get();
        settings.findViewById(R.id.switchDailyArticle).performClick();
        // The alarm the switch scheduled is fired by sending its PendingIntent at once, and idling
        // the main looper then runs the delivered work.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class))
                .peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class))
                .getAllNotifications().size());
    }
}
