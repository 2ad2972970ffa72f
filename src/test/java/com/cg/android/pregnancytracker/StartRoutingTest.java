package com.cg.android.pregnancytracker;

import android.content.Intent;

import com.cg.android.pregnancytracker.home.HomeActivity;
import com.cg.android.pregnancytracker.onboarding.OnBoardingFirstActivity;
import com.cg.android.pregnancytracker.onboarding.SplashScreen;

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
        TestSupport.resetStatics();
    }

    private Intent routeFromLauncher() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, launch).setup().get();
        Intent[] next = new Intent[1];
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
        TestSupport.setToday(40);
        assertEquals(HomeActivity.class.getName(), routeFromLauncher().getComponent().getClassName());
    }
}
