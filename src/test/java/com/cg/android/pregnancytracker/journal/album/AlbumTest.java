/*
 * Runs the journal's album tab and the album viewer under Robolectric, using a stub gallery
 * content provider and a journal database filled per test. setUp sets today to day 60, registers
 * the Gallery provider under the authority "gallery" and writes a blank 40x40 PNG whose path the
 * provider returns for the picked image. Helpers turn day numbers into stored dates, read rows
 * back through JournalEntityDb, find grid cells and viewer pages, and tap rows in the latest
 * bottom sheet. Tests feed camera, chooser and picker results back through the activity shadows,
 * then poll the database or the image views until the expected photo path appears.
 */
package com.cg.android.pregnancytracker.journal.album;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.TestSupport;
import com.cg.android.pregnancytracker.journal.Journal;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.journal.JournalEntityDb;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Objects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The journal's album tab and the photo viewer: add, browse, share, change and delete day photos (J21-J25). */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Application context used by every helper for file paths, string lookups, permission grants
     * and database calls.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host's gallery: the picked image's DATA column is this path; it has no row for any other item. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; setUp assigns it after
         * the provider exists, and query reads it on each call.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        /**
         * Builds a one-column cursor. For PICKED it holds one row carrying path, and for any other
         * URI, such as GONE, it is empty, so a lookup of the DATA column finds no file.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (uri.equals(PICKED)) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        /**
         * Insert, delete and update do nothing and report no change; the tests only read from this
         * provider.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * PICKED resolves to Gallery.path. GONE resolves to no row, and the tests expect results
     * carrying it to leave the stored photo unchanged.
     */
    private static final Uri PICKED = Uri.parse("content://gallery/images/7"), GONE = Uri.parse("content://gallery/images/8");

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // With day 60 as today, the album grid puts day 60 at position 0, which the cell helper
        // relies on.
        TestSupport.setToday(60);
        Robolectric.buildContentProvider(Gallery.class).create("gallery");
        // Assigned after the provider is created, so query returns this file's path for PICKED.
        Gallery.path = photo("picked");
    }

    /**
     * Writes a real 40x40 PNG into the app's external files directory and returns its path, so
     * image loading decodes an actual file. Reusing a name overwrites the earlier file.
     */
    private String photo(String name) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * Turns a day number into the timestamp the journal stores as ZDAYNUMBER; rows are saved and
     * looked up by this value.
     */
    private long date(int day) {
        return CgUtils.getSelectedItemDate(day, app).getTimeInMillis();
    }

    /**
     * Null when the day has no stored entry, which the tests use to show that nothing was saved.
     */
    private JournalEntity row(int day) {
        return JournalEntityDb.getJournalEntityForDay(app, date(day));
    }

    /** Days 40, 50 and 60 each have a photo and a thought. */
    private void threePhotos() throws Exception {
        // Runs for days 40, 50 and 60. Each photo is its own file, dayN.png, and the share test
        // checks that suffix.
        for (int day = 40; day <= 60; day += 10) {
            JournalEntity entity = new JournalEntity();
            entity.setZDAYNUMBER(date(day));
            entity.setZJOURNAL(photo("day" + day));
            entity.setZJOURNALTITLE("day " + day);
            JournalEntityDb.saveJournal(entity, app);
        }
    }

    /**
     * Grants both storage permissions on the application shadow. Tests that check the permission
     * prompt call this only after the request has been seen.
     */
    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The file the image view shows (Robolectric's bitmaps remember the file they were decoded from). */
    private static String shownPath(ImageView image) {
        // Yields null when there is no drawable or it is not a BitmapDrawable, so a waitFor keeps
        // polling until a decoded file is shown.
        Drawable drawable = image.getDrawable();
        return drawable instanceof BitmapDrawable
                ? shadowOf(((BitmapDrawable) drawable).getBitmap()).getCreatedFromPath() : null;
    }

    /** Taps the row with this title in the bottom sheet shown last. */
    private void tapSheetRow(int title) throws Exception {
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Fails at once unless the newest dialog is a bottom sheet that is still showing.
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        RecyclerView rows = sheet.findViewById(R.id.recyclerView);
        // Waits until both rows are laid out; every sheet this helper taps is expected to hold
        // exactly two rows.
        TestSupport.waitFor(() -> rows.getChildCount() == 2);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.textView);
            // Compares against the resolved resource string rather than a literal, so the match
            // follows the app's own text.
            if (label.getText().toString().equals(app.getString(title))) {
                rows.getChildAt(i).performClick();
                return;
            }
        }
        // Reached only when no row carries the wanted title.
        fail("no sheet row " + app.getString(title));
    }

    private Journal openAlbumTab() {
        Journal journal = Robolectric.buildActivity(Journal.class).setup().get();
        ((ViewPager) journal.findViewById(R.id.pagerJournal)).setCurrentItem(1);
        // Idling the main looper lets the page switch and the fragment setup finish before any
        // view lookup.
        shadowOf(Looper.getMainLooper()).idle();
        return journal;
    }

    /** The grid cell of a day: newest first, so today (day 60) is cell 0. */
    private static View cell(Journal journal, int day) throws Exception {
        RecyclerView grid = journal.findViewById(R.id.albumRecylerView);
        // Newest first, so the adapter position is 60 minus the day; day 50 is position 10.
        grid.scrollToPosition(60 - day);
        // The holder for a position exists only after layout, so the helper polls rather than
        // reading it right after scrolling.
        TestSupport.waitFor(() -> grid.findViewHolderForAdapterPosition(60 - day) != null);
        return grid.findViewHolderForAdapterPosition(60 - day).itemView;
    }

    /** The photo the viewer's page of a day shows, if that page is built. */
    private String shownOnPage(AlbumViewer viewer, int day) {
        // Picks the viewer fragment whose DAYNUMBER argument equals the day's date and whose view
        // exists, then reports which file its imageJournal bitmap came from. Gives null if no such
        // page is built yet.
        return viewer.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AlbumViewerFragment && f.getArguments().getLong("DAYNUMBER") == date(day)
                        && f.getView() != null)
                .map(f -> shownPath(f.getView().findViewById(R.id.imageJournal))).filter(Objects::nonNull).findFirst().orElse(null);
    }

    private AlbumViewer openViewer(Intent intent) throws Exception {
        AlbumViewer viewer = Robolectric.buildActivity(AlbumViewer.class, intent).setup().get();
        // The page counter is filled only once the viewer has loaded its entries, so non-empty
        // text marks the viewer as ready.
        TestSupport.waitFor(() -> text(viewer, R.id.txtDayPage).length() > 0);
        return viewer;
    }

    /** With storage allowed, taps the viewer's Change photo and then this row; returns the activity it starts. */
    private ShadowActivity.IntentForResult changePhoto(AlbumViewer viewer, int row) throws Exception {
        grant();
        // The share button opens the action sheet; its Change photo row then opens the sheet with
        // the camera and library rows.
        viewer.findViewById(R.id.shareJournal).performClick();
        tapSheetRow(R.string.change_photo);
        tapSheetRow(row);
        // The next start-for-result is the camera or picker intent that the tapped row launched.
        return shadowOf(viewer).getNextStartedActivityForResult();
    }

    private AlbumViewer openViewerOnDay50() throws Exception {
        threePhotos();
        return openViewer(new Intent(app, AlbumViewer.class).putExtra("DATE", date(50)));
    }

    @Test
    public void albumCellWithoutPhotoAsksPermissionThenSavesThePickedPhoto() throws Exception { // J21
        Journal journal = openAlbumTab();
        // Tapping today's empty cell without storage permission requests it and shows no sheet
        // yet.
        cell(journal, 60).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(journal).getLastRequestedPermission();
        assertNotNull(asked);
        assertNull(ShadowDialog.getLatestDialog());

        grant();
        // Replays the request through the activity callback with both results granted, which opens
        // the photo sheet.
        journal.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        tapSheetRow(R.string.take_photo);
        Intent camera = shadowOf(journal).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera gets a content URI from the provider authority as its output, not a file
        // path.
        assertEquals("com.myfileprovider", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getAuthority());
        // A cancelled capture saves nothing, so day 60 still has no row.
        shadowOf(journal).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull(row(60));

        // GONE goes first, so the row polled for below can only come from the later PICKED result.
        for (Uri picked : new Uri[]{GONE, PICKED}) { // an item with no row saves nothing
            cell(journal, 60).performClick();
            tapSheetRow(R.string.choose_from_library);
            Intent chooser = shadowOf(journal).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            shadowOf(journal).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        }
        // Saving happens asynchronously, so the test polls before reading the row.
        TestSupport.waitFor(() -> row(60) != null);
        assertEquals(Gallery.path, row(60).getZJOURNAL());
        // The grid cell then reloads and shows the picked file.
        TestSupport.waitFor(() -> Gallery.path.equals(shownPath(cell(journal, 60).findViewById(R.id.imgJournalPhoto))));
    }

    /** A day tapped before the entries have loaded shows the default picture, so it opens the photo sheet. */
    @Test
    public void dayTappedBeforeTheEntriesLoadOpensThePhotoSheet() throws Exception {
        grant();
        Journal journal = openAlbumTab();
        // The album fragment is passed to the adapter as its owner.
        Fragment album = journal.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof AlbumJournalFragment).findFirst().get();
        // The view gets the cell's id and day 60 as its tag, and the adapter an empty entry list,
        // matching a tap before any entries arrive.
        View day = new View(journal);
        day.setId(R.id.relativeJournal);
        day.setTag(60);
        new AlbumListAdapter(journal, new ArrayList<>(), album).onClick(day);
        tapSheetRow(R.string.take_photo);
    }

    @Test
    public void photoCellOpensTheViewerOnThatPhoto() throws Exception { // J22
        threePhotos();
        grant();
        Journal journal = openAlbumTab();
        String day50 = row(50).getZJOURNAL();
        // Waits for the cell to show day 50's photo, so the tap is handled as a photo cell rather
        // than an empty one.
        TestSupport.waitFor(() -> day50.equals(shownPath(cell(journal, 50).findViewById(R.id.imgJournalPhoto))));
        cell(journal, 50).performClick();
        Intent open = shadowOf(journal).getNextStartedActivity();
        assertEquals(AlbumViewer.class.getName(), open.getComponent().getClassName());
        assertEquals(date(50), open.getLongExtra("DATE", 0));

        AlbumViewer viewer = openViewer(open);
        // Pages run newest first (60, 50, 40), so day 50 is index 1 and the counter reads "2 of
        // 3".
        assertEquals(1, ((ViewPager) viewer.findViewById(R.id.pagerAlbum)).getCurrentItem());
        assertEquals("2 of 3", text(viewer, R.id.txtDayPage));
        assertEquals("Day 50, " + CgUtils.getFormattedListDate(date(50)), text(viewer, R.id.txtDayNumber));
        TestSupport.waitFor(() -> day50.equals(shownOnPage(viewer, 50)));

        // A day without a photo opens the viewer on the newest photo.
        AlbumViewer other = openViewer(new Intent(app, AlbumViewer.class).putExtra("DATE", date(45)));
        // Day 45 has no entry; page 1 of 3 holds day 60.
        assertEquals("1 of 3", text(other, R.id.txtDayPage));
        assertTrue(text(other, R.id.txtDayNumber).startsWith("Day 60, "));
    }

    @Test
    public void shareSendsTheShownPhotoOnceStorageIsAllowed() throws Exception { // J23
        AlbumViewer viewer = openViewerOnDay50();
        // First attempt, with storage not yet granted.
        viewer.findViewById(R.id.shareJournal).performClick();
        tapSheetRow(R.string.share);
        ShadowActivity.IntentForResult[] sent = new ShadowActivity.IntentForResult[1];
        // The intent is started after the sheet closes, hence the polling. What it captures is the
        // system permission request, not a share.
        TestSupport.waitFor(() -> (sent[0] = shadowOf(viewer).getNextStartedActivityForResult()) != null);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", sent[0].intent.getAction());
        // Nothing else was started, so no share happens before the grant.
        assertNull(shadowOf(viewer).getNextStartedActivityForResult());

        grant();
        viewer.findViewById(R.id.shareJournal).performClick();
        tapSheetRow(R.string.share);
        TestSupport.waitFor(() -> (sent[0] = shadowOf(viewer).getNextStartedActivityForResult()) != null);
        // The share goes out as a chooser started for result with code 333, and the SEND intent
        // sits inside it as EXTRA_INTENT.
        assertEquals(333, sent[0].requestCode);
        Intent send = sent[0].intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.myfileprovider", stream.getAuthority());
        // The stream names day 50's file, so the page on screen is shared, not the newest photo.
        assertTrue(stream.getPath().endsWith("/day50.png"));
        assertEquals("DAY 50, " + CgUtils.getDateUsingDays(50, app),
                send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void changePhotoReplacesTheShownDaysPhoto() throws Exception { // J24
        AlbumViewer viewer = openViewerOnDay50();
        ShadowActivity.IntentForResult pick = changePhoto(viewer, R.string.choose_from_library);
        // Library picks from the viewer come back under request code 222.
        assertEquals(222, pick.requestCode);

        String before = row(50).getZJOURNAL();
        // A cancelled pick and then a pick whose URI has no gallery row each leave day 50's path
        // as it was.
        shadowOf(viewer).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(before, row(50).getZJOURNAL());
        shadowOf(viewer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(GONE));
        assertEquals(before, row(50).getZJOURNAL());

        shadowOf(viewer).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(PICKED));
        // Only the resolvable pick replaces the path; the test polls because the save is
        // asynchronous.
        TestSupport.waitFor(() -> Gallery.path.equals(row(50).getZJOURNAL()));
        // The title survives, so the change updates the photo field only.
        assertEquals("day 50", row(50).getZJOURNALTITLE());
    }

    /** Issue 12: the viewer's camera writes through the FileProvider, and its picture becomes the day's photo. */
    @Test
    public void takePhotoInTheViewerGoesThroughTheFileProvider() throws Exception {
        AlbumViewer viewer = openViewerOnDay50();
        ShadowActivity.IntentForResult camera = changePhoto(viewer, R.string.take_photo);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        assertEquals("com.myfileprovider", output.getAuthority());
        // The camera writes its JPEG to the file behind that URI, in the Pregnancy folder.
        File shot = new File(new File(Environment.getExternalStorageDirectory(), "Pregnancy"), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera returns no data intent, so the viewer must use the output file it chose
        // before launching.
        shadowOf(viewer).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The stored value is the plain file path, not the content URI.
        TestSupport.waitFor(() -> shot.getPath().equals(row(50).getZJOURNAL()));
    }

    /** Issue 12: a photo written on another thread leaves the viewer's list whole until the reload shows the photo. */
    @Test
    public void photoWrittenOnAnotherThreadKeepsTheViewersListUntilTheReload() throws Exception {
        AlbumViewer viewer = openViewerOnDay50();
        JournalEntity day50 = row(50);
        day50.setZJOURNAL(photo("new50"));
        // The save runs on another thread and is joined, so it has finished before the checks.
        Thread writer = new Thread(() -> JournalEntityDb.saveJournal(day50, app));
        writer.start();
        writer.join();
        // Right after the write the pager still holds all three pages.
        assertEquals(3, ((ViewPager) viewer.findViewById(R.id.pagerAlbum)).getAdapter().getCount());
        // The reload then brings the new file onto day 50's page.
        TestSupport.waitFor(() -> day50.getZJOURNAL().equals(shownOnPage(viewer, 50)));
    }

    @Test
    public void deleteClearsThePhotoOnlyWhenConfirmed() throws Exception { // J25
        AlbumViewer viewer = openViewerOnDay50();
        View window = viewer.getWindow().getDecorView();
        // Tapping delete first shows a confirmation snackbar instead of deleting.
        viewer.findViewById(R.id.deleteJournal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView question = window.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(app.getString(R.string.are_you_sure), question.getText().toString());

        // Left alone, the question times out and nothing is deleted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // After ten seconds of looper time the snackbar's action view is gone.
        assertNull(window.findViewById(com.google.android.material.R.id.snackbar_action));
        assertNotNull(row(50).getZJOURNAL());
        assertFalse(viewer.isFinishing());

        viewer.findViewById(R.id.deleteJournal).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView delete = window.findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Delete", delete.getText().toString());
        // Confirming finishes the viewer at once; the database update follows asynchronously.
        delete.performClick();
        assertTrue(viewer.isFinishing());
        TestSupport.waitFor(() -> row(50).getZJOURNAL() == null);
        // Only the photo is cleared: the entry and its title remain, and days 40 and 60 keep their
        // photos.
        assertEquals("day 50", row(50).getZJOURNALTITLE());
        assertNotNull(row(40).getZJOURNAL());
        assertNotNull(row(60).getZJOURNAL());
    }
}
