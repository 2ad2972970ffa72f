/*
 * Robolectric tests that drive HomeActivity through its day pager, week pager, scale, sliding
 * panel, related articles and settings-driven reloads. setUp pins "today", registers the lifecycle
 * callbacks and calls launch, which rebuilds the controller, activity and pager fields and waits
 * until the day article and scale label are ready. relaunch tears the activity down and launches
 * it again, so these fields always point at the latest instance. The shared preferences persist
 * across launches within a test, so values written before relaunch or pause/resume are what Home
 * reads next. Pagers and the panel move only when settle draws frames.
 */
package com.cg.android.pregnancytracker.home;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.MyActivityLifecycle;
import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.TestSupport;
import com.cg.android.pregnancytracker.home.days.DayArticleEntity;
import com.cg.android.pregnancytracker.home.days.DayArticleEntityDb;
import com.cg.android.pregnancytracker.home.days.DayArticleFragment;
import com.cg.android.pregnancytracker.home.days.DayArticleLinkEntity;
import com.cg.android.pregnancytracker.home.days.DayArticleLinkEntityDb;
import com.cg.android.pregnancytracker.home.days.DayPagerAdapter;
import com.cg.android.pregnancytracker.home.scale.ScaleViewAdapter;
import com.cg.android.pregnancytracker.home.week.WeekFragment;
import com.cg.android.pregnancytracker.journal.Journal;
import com.cg.android.pregnancytracker.settings.Settings;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.pagerUtils.CgViewPager;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home with today = day 40 (pager position 33, week 5): the day article, the day and week pagers, the panel. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * One preferences instance for the whole test; launches and the assertions read and write the
     * same store.
     */
    private final SharedPreferences prefs = TestSupport.prefs();
    private ActivityController<HomeActivity> controller;
    private HomeActivity home;
    private CgViewPager dayPager, weekPager;

    @Before
    public void setUp() throws Exception {
        // Statics are reset before today is fixed, so state left by an earlier test cannot leak
        // into this one.
        TestSupport.resetStatics();
        TestSupport.setToday(40);
        // As SplashScreen does before Home opens.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new MyActivityLifecycle());
        launch();
    }

    private void launch() throws Exception {
        // setup() runs create, start and resume, so the activity is fully on screen when
        // controller.get() returns.
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        home = controller.get();
        dayPager = home.findViewById(R.id.day_pager);
        weekPager = home.findViewById(R.id.week_pager);
        // The expected label comes from the stored current week, with 1 when the key is absent.
        // Comparing against it is how the wait detects that the scale has finished stepping up.
        String week = home.getString(R.string.week_title, prefs.getInt(CgUtils.CURRENT_WEEK, 1));
        // Today's article is loaded and the scale has stepped up to the current week.
        TestSupport.waitFor(() -> day() != null && day().dayArticleViewHolder.txtTitle.length() > 0
                && week.equals(text(home.getWindow().getDecorView(), R.id.scaleWeekLabel)));
    }

    /** The user leaves Home and opens it again (a new session). */
    private void relaunch() throws Exception {
        controller.pause().stop().destroy();
        launch();
    }

    /**
     * getCurrentFragment can be null before the adapter has built its pages, which is why launch
     * checks day() != null before reading it.
     */
    private DayArticleFragment day() {
        return (DayArticleFragment) ((DayPagerAdapter) dayPager.getAdapter()).getCurrentFragment();
    }

    private ScaleViewAdapter scale() {
        return (ScaleViewAdapter) ((RecyclerView) home.findViewById(R.id.scaleRecyclerView)).getAdapter();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String label(int id) {
        return text(home.getWindow().getDecorView(), id);
    }

    /**
     * Returns the bitmap object itself, so a caller can detect a rebuild by identity as well as
     * read its source resource.
     */
    private Object labelBitmap(int id) {
        return ((BitmapDrawable) ((ImageView) home.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * The day image must come from the week's resource with flag true and the date image from the
     * one with flag false. The shadow reports which resource id each bitmap was decoded from.
     */
    private void assertWeekLabelImages(int week) {
        assertEquals(CgUtils.getImageResourceForWeek(week, true),
                shadowOf((android.graphics.Bitmap) labelBitmap(R.id.imageDay)).getCreatedFromResId());
        assertEquals(CgUtils.getImageResourceForWeek(week, false),
                shadowOf((android.graphics.Bitmap) labelBitmap(R.id.imageDate)).getCreatedFromResId());
    }

    /** Lets a pager or the panel finish its smooth scroll (they move only when frames are drawn). */
    private void settle() throws Exception {
        // Draws frames for 1500 ms of animation time, which is enough for a smooth scroll to reach
        // its target.
        TestSupport.drawFrames(home.getWindow().getDecorView(), 1500);
    }

    @Test
    public void opensOnTodaysArticleWithLabelsAndTutorial() throws Exception { // J5
        // Day pager positions start at day 7, so day 40 maps to 33. Week pages start at week 1, so
        // week 5 is position 4.
        assertEquals(33, dayPager.getCurrentItem());
        assertEquals(4, weekPager.getCurrentItem());
        DayArticleEntity first = DayArticleEntityDb.getArticlesForDay(home, 40).get(0);
        DayArticleFragment.DayArticleViewHolder h = day().dayArticleViewHolder;
        assertEquals(first.getZTITLE(), h.txtTitle.getText().toString());
        assertEquals(first.getZTITLE(), h.txtTitleCustom.getText().toString());
        assertEquals(first.getZCONTENT(), h.txtContent.getText().toString());
        TestSupport.waitFor(() -> h.dayImage.getDrawable() != null);
        assertEquals(home.getResources().getIdentifier("day_" + first.getZIMAGEPATH().replace(".png", ""),
                "drawable", home.getPackageName()),
                shadowOf(((BitmapDrawable) h.dayImage.getDrawable()).getBitmap()).getCreatedFromResId());
        assertEquals("Day 40", label(R.id.day_label_pager));
        assertEquals(home.getString(R.string.today).toUpperCase(), label(R.id.date_label_pager));
        assertWeekLabelImages(5);
        // The tutorial fades in after 3 s and is shown only once.
        View tutorial = home.findViewById(R.id.tutorial_overlay);
        TestSupport.waitFor(() -> tutorial.getAlpha() == 1f);
        // Showing the tutorial clears this flag, which is what keeps it from appearing again.
        assertFalse(prefs.getBoolean("showTutorialScreen", true));

        // A due date more than 273 days away (day 3): Home opens on the first page, day 7.
        TestSupport.setToday(3);
        relaunch();
        assertEquals(0, dayPager.getCurrentItem());
        assertEquals("Day 7", label(R.id.day_label_pager));
    }

    @Test
    public void browsesDaysAndReturnsToToday() throws Exception { // J6, issue 4
        dayPager.setCurrentItem(0);
        // The week pager follows the day pager: day 7 is in week 1, at position 0.
        assertEquals(0, weekPager.getCurrentItem());
        assertEquals("Day 7", label(R.id.day_label_pager));
        Calendar day7 = Calendar.getInstance();
        day7.setTimeInMillis(CgUtils.getDueDate(home));
        // Day 7's date is the due date moved back by DAY_COUNT minus 7 days.
        day7.add(Calendar.DAY_OF_YEAR, 7 - CgUtils.DAY_COUNT);
        assertEquals(new SimpleDateFormat("MMM d", Locale.US).format(day7.getTime()).toUpperCase(),
                label(R.id.date_label_pager));
        View left = home.findViewById(R.id.todayImageLeft), right = home.findViewById(R.id.todayImageRight);
        // Browsing before today shows only the right arrow back to today; after today only the
        // left one, as position 40 (day 47) checks below.
        assertEquals(View.VISIBLE, right.getVisibility());
        assertEquals(View.INVISIBLE, left.getVisibility());
        settle();
        // The scale steps down to week 1 only while frames are drawn, hence settle before the
        // wait.
        TestSupport.waitFor(() -> scale().getCurrentWeek() == 1);
        assertEquals(home.getString(R.string.week_title, 1), label(R.id.scaleWeekLabel));

        right.performClick();
        assertEquals(33, dayPager.getCurrentItem());
        assertEquals("Day 40", label(R.id.day_label_pager));
        assertEquals(View.INVISIBLE, right.getVisibility());
        dayPager.setCurrentItem(40);
        assertEquals(View.VISIBLE, left.getVisibility());
    }

    @Test
    public void labelImagesKeepTheWeekWhenADaySwipeSettles() throws Exception { // issue 3
        // Position 91 is day 98; 98 / 7 gives week 14, and day 99 at position 92 gives the same
        // week.
        TestSupport.setToday(98); // week 14, the first week of the second colour
        relaunch();
        assertWeekLabelImages(14);
        Object before = labelBitmap(R.id.imageDay);
        dayPager.setCurrentItem(92); // day 99, same week
        settle();
        // Waiting for a different bitmap object proves the label images were rebuilt after the
        // swipe settled, so the next assert checks the rebuilt ones.
        TestSupport.waitFor(() -> labelBitmap(R.id.imageDay) != before);
        assertWeekLabelImages(14);
    }

    /** Issue 16: the week pager moved from week 38 to week 1 leaves only week 1 of the scale coloured. */
    @Test
    public void scaleColoursOnlyTheWeeksUpToTheShownOne() throws Exception {
        // Day 266 is week 38, so before the move every row up to week 38 is coloured.
        TestSupport.setToday(266);
        relaunch();
        ((SlidingUpPanelLayout) home.findViewById(R.id.sliding_layout)).setPanelState(PanelState.COLLAPSED);
        settle();
        weekPager.setCurrentItem(0);
        settle();
        TestSupport.waitFor(() -> scale().getCurrentWeek() == 1);
        RecyclerView scaleRows = home.findViewById(R.id.scaleRecyclerView);
        // Only rows currently attached are checked; adapter position 0 (week 1) must carry week
        // 1's scale colour and every other visible row the light grey.
        for (int i = 0; i < scaleRows.getChildCount(); i++) {
            View row = scaleRows.getChildAt(i);
            assertEquals(scaleRows.getChildAdapterPosition(row) == 0 ? CgUtils.getScaleColorForWeek(home, 1)
                    : home.getResources().getColor(R.color.grey_light),
                    ((ColorDrawable) row.findViewById(R.id.weekPipe).getBackground()).getColor());
        }
    }

    @Test
    public void collapsedPanelShowsWeeksAndScaleThenExpandsIntoTheShownWeek() throws Exception { // J7, J8
        SlidingUpPanelLayout panel = home.findViewById(R.id.sliding_layout);
        panel.setPanelState(PanelState.COLLAPSED);
        settle();
        // Collapsing the panel updates the shared article state and leaves the panel draggable.
        assertEquals(CgUtils.DayArticleState.COLLAPSED, CgUtils.mDayArticleState);
        assertTrue(panel.isTouchEnabled());

        weekPager.setCurrentItem(13);
        settle();
        // instantiateItem returns the page the adapter already holds for position 13, so its title
        // view can be read.
        WeekFragment week = (WeekFragment) weekPager.getAdapter().instantiateItem(weekPager, 13);
        TestSupport.waitFor(() -> scale().getCurrentWeek() == 14
                && "Week 14".equals(text(week.getView(), R.id.txtWeekTitle)));
        assertEquals("Week 14", label(R.id.scaleWeekLabel));
        assertEquals(CgUtils.getScaleColorForWeek(home, 14),
                ((TextView) home.findViewById(R.id.scaleWeekLabel)).getCurrentTextColor());

        panel.setPanelState(PanelState.EXPANDED);
        settle();
        assertEquals(CgUtils.DayArticleState.EXPANDED, CgUtils.mDayArticleState);
        assertFalse(panel.isTouchEnabled());
        // Expanding opens the day pager on the first day of the shown week: week 14 starts at day
        // 14 * 7 = 98, position 98 - 7 = 91.
        assertEquals(91, dayPager.getCurrentItem()); // day 98, the first day of week 14
        assertEquals("Day 98", label(R.id.day_label_pager));
    }

    @Test
    public void opensARelatedLinkAndMakesARelatedArticleTheDaysArticle() throws Exception { // J10, J9
        DayArticleFragment page = day();
        ViewGroup links = page.getView().findViewById(R.id.relatedLinksLayout);
        links.getChildAt(0).performClick();
        // The first link row starts a VIEW intent whose data is the first stored link URL of day
        // 40's first article.
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        int shownPk = DayArticleEntityDb.getArticlesForDay(home, 40).get(0).getZ_PK();
        assertEquals(DayArticleLinkEntityDb.getArticleLinks(home, shownPk).get(0).getZURL(), link.getDataString());

        // Each related row's tag holds the primary key of the article it shows.
        makeDaysArticle(page, (int) ((ViewGroup) page.getView().findViewById(R.id.relatedArticlesLayout))
                .getChildAt(0).getTag());
        // Tapping the swapped-out article swaps the two back.
        makeDaysArticle(page, shownPk);
    }

    /** Issue 16: an article written on another thread leaves the shown list whole until the reload delivers. */
    @Test
    public void articleWrittenOnAnotherThreadLeavesTheShownArticlesUntilTheReload() throws Exception {
        List<DayArticleEntity> stored = DayArticleEntityDb.getArticlesForDay(home, 40);
        // join before tapping makes the write finish first; the reload triggered by the tap must
        // then still show the whole list.
        Thread writer = new Thread(() -> DayArticleEntityDb.saveDayArticleEntity(home, stored.get(0), stored.get(1)));
        writer.start();
        writer.join();
        makeDaysArticle(day(), relatedPk());
    }

    /** Issue 16: threads asking for different articles' links at the same time each get their own article's links. */
    @Test
    public void linksAskedForAtOnceAreEachArticlesOwn() throws Exception {
        AtomicBoolean mixed = new AtomicBoolean();
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            // Keys come from the first articles of days 40 to 43, and the expected link counts are
            // read on this thread before any worker starts.
            int pk = DayArticleEntityDb.getArticlesForDay(home, 40 + t).get(0).getZ_PK();
            int count = DayArticleLinkEntityDb.getArticleLinks(home, pk).size();
            // A non-empty list is required, since an empty result would pass the per-link article
            // check trivially.
            assertTrue(count > 0);
            threads[t] = new Thread(() -> {
                // Each worker makes up to 1000 queries and stops early once any thread has flagged
                // a mixed result; the flag is shared across all four.
                for (int i = 0; i < 1000 && !mixed.get(); i++) {
                    List<DayArticleLinkEntity> links = DayArticleLinkEntityDb.getArticleLinks(home, pk);
                    if (links.size() != count || links.stream().anyMatch(l -> l.getZARTICLE() != pk)) {
                        mixed.set(true);
                    }
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        assertFalse(mixed.get());
    }

    private void makeDaysArticle(DayArticleFragment page, int pk) throws Exception {
        ViewGroup related = page.getView().findViewById(R.id.relatedArticlesLayout);
        View row = null;
        for (int i = 0; i < related.getChildCount(); i++) {
            // The last row whose tag equals the key wins; the row's title is read before the click
            // swaps the articles.
            if ((int) related.getChildAt(i).getTag() == pk) {
                row = related.getChildAt(i);
            }
        }
        String title = text(row, R.id.relatedArticleTitle);
        row.performClick();
        // First the stored order changes, with the chosen key now first for day 40. Then frames
        // are drawn in 100 ms slices until the page shows the row's title.
        TestSupport.waitFor(() -> DayArticleEntityDb.getArticlesForDay(home, 40).get(0).getZ_PK() == pk);
        View root = home.getWindow().getDecorView();
        TestSupport.waitFor(() -> {
            TestSupport.drawFrames(root, 100);
            return title.equals(page.dayArticleViewHolder.txtTitle.getText().toString());
        });
    }

    @Test
    public void toolbarOpensSettingsAndJournalButNotDuringTheIntro() throws Exception { // J11, J8 mistake
        home.findViewById(R.id.settings_button).performClick();
        assertEquals(Settings.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.journal_button).performClick();
        assertEquals(Journal.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // While today's article fades in (the intro) taps are ignored.
        CgUtils.shouldEnableInteraction = false;
        home.findViewById(R.id.settings_button).performClick();
        home.findViewById(R.id.journal_button).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
        // The first opening in a process starts with the intro: the panel stays locked.
        relaunch();
        // After relaunch the panel refuses touches, locked as the intro runs.
        assertFalse(((SlidingUpPanelLayout) home.findViewById(R.id.sliding_layout)).isTouchEnabled());
    }

    @Test
    public void rateUsPromptOnTheFifthSession() throws Exception { // J12
        // The stored version code matches the running app and the count is 5, the session that
        // shows the prompt.
        prefs.edit().putInt(CgUtils.VERSION_CODE, CgUtils.getVersionCode(home)).putBoolean(CgUtils.HAS_RATED, false)
                .putInt("session_count", 5).commit();
        relaunch();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.rate_our_app),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's handling is posted to the main looper, so it must idle before the started
        // intent and the flag are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.cg.android.pregnancytracker",
                shadowOf(home).getNextStartedActivity().getDataString());
        assertTrue(prefs.getBoolean(CgUtils.HAS_RATED, false));

        // Cancel postpones: the count moves to 6 and the next session shows no prompt.
        prefs.edit().putBoolean(CgUtils.HAS_RATED, false).putInt("session_count", 5).commit();
        relaunch();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog object proves the prompt was built again for this session.
        assertNotSame(dialog, again);
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, prefs.getInt("session_count", 0));
        relaunch();
        // The latest dialog is still the cancelled one, so no prompt was built on the session
        // after cancel raised the count to 6.
        assertSame(again, ShadowDialog.getLatestDialog());
    }

    @Test
    public void followsGenderAndDueDateChangedInSettings() throws Exception { // J13
        int relatedBefore = relatedPk();
        Object weekAdapter = weekPager.getAdapter();
        prefs.edit().putInt("youAreHaving", 2).commit();
        // pause then resume makes Home re-read the settings; a new week adapter shows it rebuilt
        // for the new value, while both pagers keep their positions.
        controller.pause().resume();
        assertNotSame(weekAdapter, weekPager.getAdapter());
        assertEquals(4, weekPager.getCurrentItem());
        assertEquals(33, dayPager.getCurrentItem());
        // The second stored article for day 40 becomes the first related article once the page
        // reloads.
        int girlsRelated = DayArticleEntityDb.getArticlesForDay(home, 40).get(1).getZ_PK();
        assertNotEquals(relatedBefore, girlsRelated);
        TestSupport.waitFor(() -> day() != null && day().getView() != null && relatedPk() == girlsRelated);

        // The same due date saved again: nothing moves.
        dayPager.setCurrentItem(0);
        // Saving an unchanged due date must not move the pager from position 0.
        prefs.edit().putLong("dueDate", CgUtils.getDueDate(home)).commit();
        controller.pause().resume();
        assertEquals(0, dayPager.getCurrentItem());

        TestSupport.setToday(98);
        controller.pause().resume();
        // With today moved to 98, resume jumps to position 91, week page 13 and scale week 14.
        assertEquals(91, dayPager.getCurrentItem());
        assertEquals(13, weekPager.getCurrentItem());
        assertEquals(14, scale().getCurrentWeek());
        assertEquals("Day 98", label(R.id.day_label_pager));
        assertWeekLabelImages(14);
    }

    private int relatedPk() {
        ViewGroup related = day().getView().findViewById(R.id.relatedArticlesLayout);
        // Returns -1 when the page lists no related articles, so a comparison with a real key
        // fails until they load.
        return related.getChildCount() == 0 ? -1 : (int) related.getChildAt(0).getTag();
    }

    @Test
    public void midnightMovesTodayAndLeavingTheAppStopsMusic() throws Exception { // J14
        // The clock cannot move here; a due date one day earlier makes the next day "today", as midnight would.
        prefs.edit().putLong("dueDate", CgUtils.getDueDate(home) - 24L * 3600 * 1000).commit();
        // Idling a day of main-looper time runs whatever Home scheduled for midnight, which picks
        // up the new today, day 41.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofDays(1));
        View right = home.findViewById(R.id.todayImageRight);
        assertEquals(View.VISIBLE, right.getVisibility());
        right.performClick();
        assertEquals(34, dayPager.getCurrentItem());
        assertEquals("Day 41", label(R.id.day_label_pager));

        // Registers the path as a playable source with a 60000 ms duration and no preparation
        // delay, so the shadow player can start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/sdcard/song.mp3"),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        prefs.edit().putString("music", "/sdcard/song.mp3").commit();
        CgUtils.playMusic(home);
        MediaPlayer player = music();
        assertTrue(player.isPlaying());
        // A quick switch between screens keeps the music.
        controller.pause().resume();
        // The real one-second sleep plus an idle lets any stop scheduled on pause run before the
        // check, so playing music means the resume kept it.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        // Leaving the app stops it.
        controller.pause();
        // Pause without resume ends the session, and the player field is cleared once playback
        // stops.
        TestSupport.waitFor(() -> music() == null);
    }

    private static MediaPlayer music() throws Exception {
        // Reads the private static player by reflection; get(null) works because the field is
        // static.
        Field field = CgUtils.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        return (MediaPlayer) field.get(null);
    }
}
