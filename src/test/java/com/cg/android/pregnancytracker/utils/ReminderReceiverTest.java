/*
 * Sends a reminder Intent to ReminderReceiver and checks the single notification it posts: its
 * title and text, its channel, the activity a tap starts, and the vibration. remind() broadcasts,
 * idles the main looper so the receiver has run, then reads all posted notifications from the
 * shadow NotificationManager and requires exactly one. TestSupport.resetStatics runs before each
 * test, so shared static state starts fresh.
 */
package com.cg.android.pregnancytracker.utils;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import com.cg.android.pregnancytracker.TestSupport;
import com.cg.android.pregnancytracker.onboarding.SplashScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J38: a reminder broadcast becomes one notification that opens the app through the splash screen. */
@RunWith(RobolectricTestRunner.class)
public class ReminderReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
    }

    private Notification remind(Intent extras) {
        app.sendBroadcast(new Intent(app, ReminderReceiver.class).putExtras(extras));
        // The broadcast is delivered on the main looper; without idling it the receiver would not
        // have run and no notification would be found.
        shadowOf(Looper.getMainLooper()).idle();
        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Exactly one: none or a second notification fails here, before any extras are read.
        assertEquals(1, posted.size());
        return posted.get(0);
    }

    @Test
    public void messageReminder() {
        // Request code 2 with a message extra: the text is that message, while code 1 below builds
        // it from the day article.
        Notification n = remind(new Intent().putExtra("title", "T").putExtra("request_code", 2).putExtra("message", "M"));
        assertEquals("T", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("M", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("channel_id_" + app.getPackageName(), n.getChannelId());
        // getSavedIntent gives the Intent inside the PendingIntent, so this checks which activity
        // a tap opens.
        assertEquals(SplashScreen.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        assertEquals(300, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    /** Request code 1 takes its text from today's first day article. */
    @Test
    public void dayArticleReminder() {
        // Fixes today at day 100, so the day article text is known.
        TestSupport.setToday(100);
        Notification n = remind(new Intent().putExtra("title", "A").putExtra("request_code", 1));
        assertEquals("Day 100 Today is day 100, in week...", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
