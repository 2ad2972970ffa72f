package com.cg.android.pregnancytracker.journal;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.TestSupport;
import com.cg.android.pregnancytracker.journal.album.AlbumViewer;
import com.cg.android.pregnancytracker.journal.list.JournalEntry;
import com.cg.android.pregnancytracker.journal.list.JournalEntryFragment;
import com.cg.android.pregnancytracker.utils.CgUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The journal: its tabs, the list of days, and the day editor (thought, mood, measurements, photo). */
@RunWith(RobolectricTestRunner.class)
public class JournalTest {

    private static final int TODAY = 40;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        TestSupport.setToday(TODAY);
    }

    private long date(int day) {
        return CgUtils.getSelectedItemDate(day, app).getTimeInMillis();
    }

    private void store(int day, String title, float weight, String photo) {
        JournalEntity entity = new JournalEntity();
        entity.setZDAYNUMBER(date(day));
        entity.setZJOURNALTITLE(title);
        entity.setZMOOD(4);
        entity.setZWEIGHT(weight);
        entity.setZJOURNAL(photo);
        JournalEntityDb.saveJournal(entity, app);
    }

    /** Waits until a stored row for the day holds the condition (the editor saves on a background thread). */
    private JournalEntity stored(int day, Predicate<JournalEntity> condition) throws Exception {
        TestSupport.waitFor(() -> {
            JournalEntity e = JournalEntityDb.getJournalEntityForDay(app, date(day));
            return e != null && condition.test(e);
        });
        return JournalEntityDb.getJournalEntityForDay(app, date(day));
    }

    /** Opens the day editor as the list row does: DAYNUMBER counts pages back from today. */
    private ActivityController<JournalEntry> openEntry(int pagesBack) {
        return Robolectric.buildActivity(JournalEntry.class,
                new Intent(app, JournalEntry.class).putExtra("DAYNUMBER", pagesBack)).setup();
    }

    /** The editor page of a day once its loader has delivered (it then writes the unit labels). */
    private View page(FragmentActivity activity, int day) throws Exception {
        View[] view = new View[1];
        TestSupport.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof JournalEntryFragment && f.getArguments().getInt("DAYNUMBER") == day
                        && f.getView() != null) {
                    view[0] = f.getView();
                }
            }
            return view[0] != null && ((TextView) view[0].findViewById(R.id.txtWeightUnit)).length() > 0;
        });
        return view[0];
    }

    private int color(int res) {
        return ContextCompat.getColor(app, res);
    }

    // J15: tapping a tab switches the page and recolours the tabs; tapping it again changes nothing; back finishes.
    @Test
    public void tabsSwitchPagesAndToolbarBackFinishes() {
        Journal journal = Robolectric.buildActivity(Journal.class).setup().get();
        ViewPager pager = journal.findViewById(R.id.pagerJournal);
        ViewGroup strip = (ViewGroup) ((ViewGroup) journal.findViewById(R.id.journal_tabs)).getChildAt(0);
        TextView list = (TextView) strip.getChildAt(0), graph = (TextView) strip.getChildAt(2);
        assertEquals(color(R.color.green_theme), list.getCurrentTextColor());

        for (int tap = 0; tap < 2; tap++) {
            graph.performClick();
            shadowOf(journal.getMainLooper()).idle();
            assertEquals(2, pager.getCurrentItem());
            assertEquals(color(R.color.violet_theme), graph.getCurrentTextColor());
            assertEquals(color(R.color.grey_dark), list.getCurrentTextColor());
        }

        ViewGroup toolbar = journal.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(journal.isFinishing());
    }

    // J16: today's stored row shows its thought and weight; the row opens its editor, the photo the album viewer.
    @Test
    public void listShowsStoredDayAndOpensEditorAndPhoto() throws Exception {
        store(TODAY, "hi", 150, "/sdcard/x.jpg");
        Journal journal = Robolectric.buildActivity(Journal.class).setup().get();
        RecyclerView list = journal.findViewById(R.id.journalListRecyclerView);
        View[] row = new View[1];
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && "hi".equals(((TextView) (row[0] = list.findViewHolderForAdapterPosition(0).itemView)
                .findViewById(R.id.txtThought)).getText().toString()));
        assertEquals("150 lb", ((TextView) row[0].findViewById(R.id.txtWeightValue)).getText().toString());

        row[0].findViewById(R.id.layoutListRow).performClick();
        Intent edit = shadowOf(journal).getNextStartedActivity();
        assertEquals(JournalEntry.class.getName(), edit.getComponent().getClassName());
        assertEquals(0, edit.getIntExtra("DAYNUMBER", -1));

        row[0].findViewById(R.id.imgPhoto).performClick();
        Intent album = shadowOf(journal).getNextStartedActivity();
        assertEquals(AlbumViewer.class.getName(), album.getComponent().getClassName());
        assertEquals(date(TODAY), album.getLongExtra("DATE", 0));
    }

    // J17: a thought and a mood are saved on leaving; tapping the selected mood again clears it.
    @Test
    public void thoughtAndMoodAreSavedAndSameMoodTwiceClears() throws Exception {
        ActivityController<JournalEntry> controller = openEntry(0);
        View page = page(controller.get(), TODAY);
        ((EditText) page.findViewById(R.id.txtThought)).setText("  A calm day ");
        page.findViewById(R.id.radio_moodHappy).performClick();
        controller.pause();
        JournalEntity saved = stored(TODAY, e -> true);
        assertEquals("A calm day", saved.getZJOURNALTITLE());
        assertEquals(4, saved.getZMOOD());

        // Leaving saved it; the editor reloads the stored row (trimmed thought) before the next change.
        controller.resume();
        TestSupport.waitFor(() -> ((EditText) page.findViewById(R.id.txtThought)).getText().toString()
                .equals("A calm day"));
        page.findViewById(R.id.radio_moodHappy).performClick();
        controller.pause();
        assertEquals("A calm day", stored(TODAY, e -> e.getZMOOD() == 0).getZJOURNALTITLE());
    }

    // J18: in kg a weight over 450 becomes 450.0, the filter rejects a 4th digit and a 2nd decimal, lb is stored.
    @Test
    public void weightInKgIsCappedFilteredAndStoredInLb() throws Exception {
        TestSupport.prefs().edit().putString("weight", app.getString(R.string.kg)).commit();
        ActivityController<JournalEntry> controller = openEntry(0);
        View page = page(controller.get(), TODAY);
        assertEquals("kg", ((TextView) page.findViewById(R.id.txtWeightUnit)).getText().toString());
        EditText weight = page.findViewById(R.id.edtWeight);

        weight.setText("123");
        weight.append("4");
        assertEquals("123", weight.getText().toString());
        weight.setText("12.3");
        weight.append("4");
        assertEquals("12.3", weight.getText().toString());

        weight.setText("451");
        assertEquals("450.0", weight.getText().toString());
        controller.pause();
        assertEquals(450 * 1000 / 453.59237, stored(TODAY, e -> true).getZWEIGHT(), 0.01);
    }

    // Issue 12: a day viewed in metric keeps its stored US values on leaving; a typed change is converted and stored.
    @Test
    public void metricViewKeepsStoredValuesAndStoresTypedOnes() throws Exception {
        JournalEntity entity = new JournalEntity();
        entity.setZDAYNUMBER(date(TODAY));
        entity.setZWEIGHT(150);
        entity.setZTUMMY(35);
        entity.setTEMPERATURE(98.6f);
        entity.setBABYLENGTH(10);
        entity.setBABYWEIGHT(16);
        JournalEntityDb.saveJournal(entity, app);
        TestSupport.prefs().edit().putString("weight", "kg").putString("tummysize", "cm").putString("temperature", "°C")
                .putString("babylength", "cm").putString("babtyweigh", "gm").commit();
        AtomicInteger writes = new AtomicInteger();
        CgUtils.getHelper(app).getJournalEntityDao().registerObserver(writes::incrementAndGet);

        ActivityController<JournalEntry> controller = openEntry(0);
        View page = page(controller.get(), TODAY);
        int[] fields = {R.id.edtWeight, R.id.edtTummySize, R.id.edtTemp, R.id.edtBabyLength, R.id.edtBabyWeight};
        String[] shown = new String[fields.length];
        for (int i = 0; i < fields.length; i++) {
            shown[i] = ((EditText) page.findViewById(fields[i])).getText().toString();
        }
        assertEquals(Arrays.asList("68", "88.9", "37", "25.4", "454"), Arrays.asList(shown));
        controller.pause().resume();
        ((EditText) page.findViewById(R.id.edtWeight)).setText("70");
        controller.pause();
        JournalEntity saved = stored(TODAY, e -> e.getZWEIGHT() != 150);
        assertEquals(154.32, saved.getZWEIGHT(), 0.01);
        assertEquals(Arrays.asList(35f, 98.6f, 10f, 16f), Arrays.asList(saved.getZTUMMY(), saved.getTEMPERATURE(),
                saved.getBABYLENGTH(), saved.getBABYWEIGHT()));
        // Only the typed change was written: opening and leaving the day wrote nothing. The
        // observer hears of the write just after the row is stored.
        TestSupport.waitFor(() -> writes.get() > 0);
        assertEquals(1, writes.get());
    }

    /** A picked gallery item: the MediaStore DATA column holds its file path; "gone" has no row, "nodata" no such column. */
    public static class PickedImages extends ContentProvider {
        static MatrixCursor last;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            last = new MatrixCursor(new String[]{uri.getLastPathSegment().equals("nodata") ? "_id" : "_data"});
            if (uri.getLastPathSegment().equals("1")) {
                last.addRow(new Object[]{"/sdcard/x.jpg"});
            }
            return last;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Taps the camera icon without the permission and answers the request as the user does. */
    private String[] tapCameraAndAnswer(JournalEntry activity, View page, int answer) {
        page.findViewById(R.id.imgCamera).performClick();
        shadowOf(activity.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, answer);
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        // The system's answer, delivered the way the framework does (it also ends the pending request).
        Intent answerData = new Intent(PackageManager.ACTION_REQUEST_PERMISSIONS)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        ReflectionHelpers.callInstanceMethod(Activity.class, activity, "dispatchRequestPermissionsResult",
                ClassParameter.from(int.class, request.requestCode), ClassParameter.from(Intent.class, answerData));
        shadowOf(activity.getMainLooper()).idle();
        return request.requestedPermissions;
    }

    /** Taps "Choose from library" in the photo sheet and answers the picker with this item. */
    private Intent chooseFromLibrary(JournalEntry activity, String item) {
        RecyclerView items = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        shadowOf(activity.getMainLooper()).idle();
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView title = items.getChildAt(i).findViewById(R.id.textView);
            if (title.getText().toString().equals(app.getString(R.string.choose_from_library))) {
                items.getChildAt(i).performClick();
            }
        }
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://picked.images/" + item)));
        return chooser;
    }

    // J19: the camera icon asks for the storage permission (denied: no sheet); once granted, "Choose from library"
    // picks a photo that replaces the icon and is saved on leaving. Items with no file path change nothing.
    @Test
    public void photoFromLibraryIsAttachedAndSavedAfterPermission() throws Exception {
        Robolectric.setupContentProvider(PickedImages.class, "picked.images");
        ActivityController<JournalEntry> controller = openEntry(0);
        JournalEntry activity = controller.get();
        View page = page(activity, TODAY);
        String[] asked = tapCameraAndAnswer(activity, page, PackageManager.PERMISSION_DENIED);
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertNull(ShadowDialog.getLatestDialog());

        tapCameraAndAnswer(activity, page, PackageManager.PERMISSION_GRANTED);
        Intent chooser = chooseFromLibrary(activity, "gone");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Items with no file path ("gone", then "nodata") leave the icon and close their cursor.
        for (String item : new String[]{"nodata", "1"}) {
            assertTrue(PickedImages.last.isClosed());
            assertEquals(View.VISIBLE, page.findViewById(R.id.imgCamera).getVisibility());
            page.findViewById(R.id.imgCamera).performClick();
            chooseFromLibrary(activity, item);
        }
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgAddPhoto).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.imgCamera).getVisibility());
        controller.pause();
        assertEquals("/sdcard/x.jpg", stored(TODAY, e -> true).getZJOURNAL());
    }

    // Started without extras, the editor opens on today, the last page.
    @Test
    public void entryWithoutExtrasOpensToday() throws Exception {
        JournalEntry activity = Robolectric.buildActivity(JournalEntry.class, new Intent(app, JournalEntry.class)).setup().get();
        ViewPager pager = activity.findViewById(R.id.journalEntryPager);
        assertEquals(pager.getAdapter().getCount() - 1, pager.getCurrentItem());
        assertEquals("Day 40", ((TextView) page(activity, TODAY).findViewById(R.id.day_label_text)).getText().toString());
    }

    // J20: swiping back shows yesterday, whose photo opens the album viewer; swiping past today stays on today.
    @Test
    public void swipeToYesterdayAndOpenItsPhoto() throws Exception {
        store(TODAY - 1, "yesterday", 0, "/sdcard/y.jpg");
        JournalEntry activity = openEntry(0).get();
        ViewPager pager = activity.findViewById(R.id.journalEntryPager);
        int todayPage = pager.getCurrentItem();
        pager.setCurrentItem(todayPage + 1);
        assertEquals(todayPage, pager.getCurrentItem());

        pager.setCurrentItem(todayPage - 1);
        View page = page(activity, TODAY - 1);
        assertEquals("Day 39", ((TextView) page.findViewById(R.id.day_label_text)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.imgAddPhoto).getVisibility());
        page.findViewById(R.id.imgAddPhoto).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(AlbumViewer.class.getName(), album.getComponent().getClassName());
        assertEquals(date(TODAY - 1), album.getLongExtra("DATE", 0));
    }
}
