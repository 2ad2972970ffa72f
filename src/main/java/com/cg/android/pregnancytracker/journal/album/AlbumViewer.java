/*
 * Shows journal photos in a swipeable pager, one page per journal entity delivered by a loader,
 * and opens it at the entry matching the "DATE" extra or the restored album date. A header shows
 * "n of total" and a day label for the current page. The share button opens a bottom sheet.
 * "Change photo" leads to a second sheet for the camera or the library, and the chosen image path
 * is written to that day's journal entity in the background. "Share" reads the day's photo path in
 * the background and hands it to a share chooser. Delete asks for confirmation in a snackbar,
 * clears the current page's photo path and finishes. selectedAlbumDate ties these together: it is
 * set from the current page before change or share, saved and restored across recreation, used to
 * reposition the pager after a reload, and used as the target day when an image comes back.
 */
package com.cg.android.pregnancytracker.journal.album;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.journal.JournalEntityDb;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.PregnancyTrackerIntent;
import com.cg.android.pregnancytracker.utils.imageutils.AsyncTask;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlbumViewer extends AppCompatActivity implements LoaderManager.LoaderCallbacks<List<JournalEntity>>, View.OnClickListener {
    private ViewPager pagerAlbum;
    private AlbumPagerAdapter albumPagerAdapter;
    /**
     * Day-number value read from the "DATE" extra; it picks the starting page when
     * selectedAlbumDate is still 0.
     */
    private long selectedItemDate;
    /**
     * Null until the first onLoadFinished, so anything that indexes it by the pager position
     * relies on the load having finished.
     */
    private List<JournalEntity> journalEntityList;
    private TextView txtDayNumber;
    private TextView txtDayPage;
    private static final String TAG = AlbumViewer.class.getSimpleName();
    private static final int SELECT_FILE = 222;
    private ImageView shareJournal;
    private ImageView deleteJournal;
    /**
     * Day derived from selectedItemDate in onCreate; only the delete action reads it.
     */
    private int selectedDay;
    /**
     * Photo path filled by AsyncGetJournalForDay.onPostExecute just before its listener runs, so
     * the share callback sees the current day's value.
     */
    private String photoUrl;
    /**
     * File Uri of the camera output file; it is kept across recreation under "URI" so the path is
     * still known when the camera returns.
     */
    private Uri imageUri;
    private BottomSheetDialog mBottomSheetChangePhotoDialog;
    private BottomSheetDialog mBottomShareSheetDialog;
    private String cameraUrl;
    /**
     * Day number of the page that was current when change photo or share was picked; 0 means none
     * has been picked yet.
     */
    private long selectedAlbumDate;
    private static final int REQUEST_CAMERA = 111;
    private static final int SHARE_PHOTO = 333;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_entry);
        // Loader id 0 is the same id that onActivityResult later fetches with getLoader(0) to
        // force a reload; results arrive in onLoadFinished, which uses the adapter and pager set
        // up below.
        LoaderManager.getInstance(this).initLoader(0, null, this);
        // Assumes the launching intent carries extras; a missing "DATE" key yields 0.
        selectedItemDate = getIntent().getExtras().getLong("DATE");
        selectedDay = (int) CgUtils.getSelectedItemDay(this, selectedItemDate);
        initializeControls();
        initializeListeners();
        albumPagerAdapter = new AlbumPagerAdapter(getSupportFragmentManager());
        pagerAlbum.setAdapter(albumPagerAdapter);
        // onLoadFinished sets the header for the first page, and this listener keeps it in step as
        // the user swipes.
        pagerAlbum.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) { //Note:- updates the page counter and day label for the selected page
                if (journalEntityList != null) {
                    // Java evaluates position+1 as a number before concatenating, so position 0 in
                    // a list of 3 shows "1 of 3".
                    txtDayPage.setText(position+1 + " of " + journalEntityList.size()); // position starts from zero
                    txtDayNumber.setText("Day " + CgUtils.getSelectedItemDay(AlbumViewer.this, journalEntityList.get(position).getZDAYNUMBER()) + ", " + CgUtils.getFormattedListDate(journalEntityList.get(position).getZDAYNUMBER()));
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        CgUtils.logFlurryEvent(TAG);
    }

    private void initializeListeners() {
        shareJournal.setOnClickListener(this);
        deleteJournal.setOnClickListener(this);
    }

    private void initializeControls() {
        pagerAlbum = (ViewPager) findViewById(R.id.pagerAlbum);
        txtDayNumber = (TextView) findViewById(R.id.txtDayNumber);
        txtDayNumber.setTypeface(CgUtils.getDefaultTypeface(this));
        txtDayPage = (TextView) findViewById(R.id.txtDayPage);
        txtDayPage.setTypeface(CgUtils.getDefaultTypeface(this));
        shareJournal = (ImageView) findViewById(R.id.shareJournal);
        deleteJournal = (ImageView) findViewById(R.id.deleteJournal);
    }

    /**
     * Scans the whole list and keeps the index of the last entry whose day number equals the
     * argument, or 0 when none matches; for day numbers [5, 9, 12] and an argument of 9 it returns
     * 1.
     */
    private int getSelectedPosition(long selectedItemDate) {
        int selectedPosition=0; //initial
        for (int i = 0; i < journalEntityList.size(); i++) {
            if (journalEntityList.get(i).getZDAYNUMBER() == selectedItemDate) {
                selectedPosition = i;
            }
        }
        return selectedPosition;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public Loader<List<JournalEntity>> onCreateLoader(int id, Bundle args) {
        return new JournalAlbumDetailsLoader(this);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<JournalEntity>> loader, List<JournalEntity> journalEntityList) {
        CgUtils.showLog(TAG, "album: onLoadFinished: ");
        // Replaces the list on every load, including the reload forced after sharing, and passes
        // it to the adapter that builds the pages.
        this.journalEntityList = journalEntityList;
        albumPagerAdapter.setJournalEntityList(journalEntityList);
        int selectedPosition=0; //initial
        // A nonzero selectedAlbumDate comes from a change-photo or share choice, or from restored
        // state, and it outranks the intent date so that a reload or recreation returns to that
        // page.
        if (selectedAlbumDate!=0) { //defaults to 0
            // Passing false jumps to the page without a scroll animation.
            pagerAlbum.setCurrentItem(getSelectedPosition(selectedAlbumDate), false); //Note:-set the default selected item in pager here
            selectedPosition = getSelectedPosition(selectedAlbumDate);
        } else {
            pagerAlbum.setCurrentItem(getSelectedPosition(selectedItemDate), false); //Note:-set the default selected item in pager here
            selectedPosition = getSelectedPosition(selectedItemDate);
        }

        // With an empty list the position 0 fails this test, so the header labels keep their
        // previous text.
        if (this.journalEntityList.size() > selectedPosition) {
            txtDayPage.setText(selectedPosition+1 + " " + getResources().getString(R.string.of) + " " + this.journalEntityList.size());
            txtDayNumber.setText(getResources().getString(R.string.day) + " " + CgUtils.getSelectedItemDay(this, this.journalEntityList.get(selectedPosition).getZDAYNUMBER()) + ", " + CgUtils.getFormattedListDate(this.journalEntityList.get(selectedPosition).getZDAYNUMBER()));
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<JournalEntity>> loader) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shareJournal:
                showShareBottomSheetDialog();
                break;
            case R.id.deleteJournal:
                showDeleteSnackbar();
                break;
        }
    }

    private void showDeleteSnackbar() {
        // Nothing is deleted unless the user taps the snackbar action before it times out.
        Snackbar.make(deleteJournal, getResources().getString(R.string.are_you_sure), Snackbar.LENGTH_LONG).setCallback(new Snackbar.Callback() {

            @Override
            public void onDismissed(Snackbar snackbar, int event) {

            }

            @Override
            public void onShown(Snackbar snackbar) {

            }
        }).setAction("Delete", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CgUtils.getSelectedItemDate(selectedDay, AlbumViewer.this);
                new AsyncDeletePhotoUrl(AlbumViewer.this).execute();
                // The activity finishes as soon as the task starts, without waiting for the
                // database write.
                finish();
            }
        }).show();

    }

    private void showShareBottomSheetDialog() {
        mBottomShareSheetDialog = new BottomSheetDialog(this, 0);
        View bottom_sheet_view = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog, null);

        RecyclerView recyclerView = (RecyclerView) bottom_sheet_view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Menu choices are dispatched by comparing each item's trimmed title with the string
        // resources, so the titles built in createItems and createChangePhotoItems must match
        // those resources exactly.
        recyclerView.setAdapter(new ItemAdapter(createItems(), new ItemAdapter.ItemListener() {
            @Override
            public void onItemClick(Item item) {
                CgUtils.showLog(TAG, "onItemClick -> " + item.getTitle());
                if (mBottomShareSheetDialog != null) {
                    mBottomShareSheetDialog.dismiss();
                }

                if (item.getTitle().trim().equals(getResources().getString(R.string.change_photo))) {
                    CgUtils.showLog(TAG, "change photo");
                    mBottomSheetChangePhotoDialog = new BottomSheetDialog(AlbumViewer.this, 0);
                    View bottom_sheet_view = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog, null);
                    RecyclerView recyclerView = (RecyclerView) bottom_sheet_view.findViewById(R.id.recyclerView);
                    recyclerView.setHasFixedSize(true);
                    recyclerView.setLayoutManager(new LinearLayoutManager(AlbumViewer.this));
                    // Records the current page's day number before the camera or picker opens, so
                    // onActivityResult writes to that day and the reload returns to its page.
                    selectedAlbumDate = journalEntityList.get(pagerAlbum.getCurrentItem()).getZDAYNUMBER();
                    List<Item> changePhotoItems = createChangePhotoItems();
                    ItemAdapter.ItemListener itemListener = new ItemAdapter.ItemListener() {
                        @Override
                        public void onItemClick(Item item) {
                            if (mBottomSheetChangePhotoDialog != null) {
                                mBottomSheetChangePhotoDialog.dismiss();
                            }
                            if (item.getTitle().trim().equals(getResources().getString(R.string.take_photo))) {
                                startCameraActivity();
                            } else if (item.getTitle().trim().equals(getResources().getString(R.string.choose_from_library))) {
                                startSelectFromLibActivity();
                            }

                        }

                    };
                    recyclerView.setAdapter(new ItemAdapter(changePhotoItems, itemListener));
                    mBottomSheetChangePhotoDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                        @Override
                        public void onShow(DialogInterface dialog) {
                            BottomSheetDialog d = (BottomSheetDialog) dialog;
                            FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                            // Opens the sheet fully expanded so that every menu row shows without
                            // dragging; design_bottom_sheet is the Material library's container
                            // for the sheet content.
                            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                        }
                    });
                    mBottomSheetChangePhotoDialog.setContentView(bottom_sheet_view);
                    mBottomSheetChangePhotoDialog.show();
                } else if (item.getTitle().trim().equals(getResources().getString(R.string.share))) {
                    CgUtils.showLog(TAG, "share");
                    selectedAlbumDate = journalEntityList.get(pagerAlbum.getCurrentItem()).getZDAYNUMBER(); // Day number
                    // Runs on the main thread after the background lookup. It shares only when the
                    // day has a photo path, and without storage permission it requests it and
                    // returns without sharing.
                    OnTaskCompleted mOnTaskCompleted = new OnTaskCompleted() {
                        @Override
                        public void onTaskCompleted() {
                            if (photoUrl!=null) {
                                if (!CgUtils.checkPermission(AlbumViewer.this)) {
                                    CgUtils.requestPermission(AlbumViewer.this);
                                } else {
                                    int day = (int) CgUtils.getSelectedItemDay(AlbumViewer.this, journalEntityList.get(pagerAlbum.getCurrentItem()).getZDAYNUMBER());
                                    Intent intentShare = PregnancyTrackerIntent.getIntentSharePhoto(AlbumViewer.this, day, photoUrl);
                                    startActivityForResult(Intent.createChooser(intentShare, "Share app via :"), SHARE_PHOTO);
                                }
                            }
                        }
                    };
                    new AsyncGetJournalForDay(AlbumViewer.this, selectedAlbumDate, mOnTaskCompleted).execute();
                }
            }
        }));
        mBottomShareSheetDialog.setContentView(bottom_sheet_view);
        mBottomShareSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        mBottomShareSheetDialog.show();
        mBottomShareSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Clearing the field stops the item listener from dismissing a dialog that is
                // already gone.
                mBottomShareSheetDialog = null;
            }
        });
    }

    /**
     * Without permission it only requests it, and the user has to pick the option again
     * afterwards.
     */
    private void startSelectFromLibActivity() {
        if (!CgUtils.checkPermission(this)) {
            CgUtils.requestPermission(this);
        } else {
            selectLibraryImage();
        }
    }

    private void selectLibraryImage() {
        Intent selectImageIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        selectImageIntent.setType("image/*");
        startActivityForResult(Intent.createChooser(selectImageIntent, "Select File"), SELECT_FILE);
    }

    private void startCameraActivity() {
        if (!CgUtils.checkPermission(this)) {
            CgUtils.requestPermission(this);
        } else {
            selectCameraImage();
        }
    }

    /**
     * The camera writes to the FileProvider content Uri, while imageUri keeps a plain file Uri of
     * the same file so that onActivityResult can read its path.
     */
    private void selectCameraImage() {
        // The file is named "Pic" plus a yyyyMMdd_HHmmss timestamp plus ".jpg" in the external
        // storage "Pregnancy" folder, handed to the camera through the FileProvider as the other
        // camera paths do. Locale.US keeps the digits ASCII on every device locale.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File folder = new File(Environment.getExternalStorageDirectory(), "Pregnancy");
        folder.mkdirs();
        File f = new File(folder, "Pic" + timeStamp + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.myfileprovider", f));
        imageUri = Uri.fromFile(f);
        startActivityForResult(intent, REQUEST_CAMERA);

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (imageUri != null) {
            CgUtils.showLog(TAG, "onSaveInstanceState");
            outState.putParcelable("URI", imageUri);
        }
        CgUtils.showLog(TAG, "selectedAlbumDate: " + selectedAlbumDate);
        if (0!=selectedAlbumDate) {
            CgUtils.showLog(TAG, "selectedAlbumDate: " + selectedAlbumDate);
            outState.putLong("ALBUMDATE", selectedAlbumDate);
        }
        // Clears the adapter's list before state is saved; onLoadFinished supplies the list again
        // when the loader delivers.
        albumPagerAdapter.setJournalEntityList(null);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Both keys are written only when their values are set, so each is checked before it is
        // read back.
        if (savedInstanceState != null && savedInstanceState.containsKey("URI")) {
            imageUri = savedInstanceState.getParcelable("URI");
            CgUtils.showLog(TAG, "onRestoreInstanceState : " + imageUri);
        }

        if (savedInstanceState != null && savedInstanceState.containsKey("ALBUMDATE")) {
            selectedAlbumDate = savedInstanceState.getLong("ALBUMDATE");
            CgUtils.showLog(TAG, "onRestoreInstanceState : " + selectedAlbumDate);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    private List<Item> createChangePhotoItems() {
        List<Item> items = new ArrayList<>();
        items.add(new Item(R.drawable.take_photo_cam_icon, getResources().getString(R.string.take_photo)));
        items.add(new Item(R.drawable.library_icon, getResources().getString(R.string.choose_from_library)));
        return items;
    }

    private List<Item> createItems() {
        List<Item> items = new ArrayList<>();
        items.add(new Item(R.drawable.library_icon, getResources().getString(R.string.change_photo)));
        items.add(new Item(R.drawable.share_icon_prg, getResources().getString(R.string.share)));
        return items;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        CgUtils.showLog(TAG, "onActivityResult: "+imageUri);
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick or capture sets cameraUrl. Library results are resolved to a file
        // path through the media store, and camera results use the path of the file the camera was
        // told to write.
        if (resultCode == RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                cameraUrl = getPath(data.getData());
            } else if (requestCode == REQUEST_CAMERA) {
                cameraUrl = imageUri.getPath();
            }
            if (cameraUrl != null) {
                // Writes to the day that selectedAlbumDate recorded when the change-photo sheet
                // opened, not to whatever page is showing now.
                updateImage(cameraUrl, this, selectedAlbumDate);
                CgUtils.showLog(TAG, "====>After updateImage in AlbumViewer");

            }
            CgUtils.showLog(TAG, "onActivityResult: "+imageUri+" "+cameraUrl);
        }
        // Checked outside the RESULT_OK test, so the album reloads after the share chooser closes
        // whether or not anything was sent.
        if (requestCode == SHARE_PHOTO) {
            LoaderManager.getInstance(this).getLoader(0).forceLoad();
        }
    }

    /**
     * Static and given only the context, so it does not reach into the activity's fields.
     */
    private static void updateImage(String url, Context context, long selectedAlbumDate) {
        new AsyncUpdateJournalPhoto(context, selectedAlbumDate, url).execute();
    }

    /**
     * Returns the DATA column of the first row for the URI, or null when the query returns no
     * cursor, no row or no DATA column.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndex(MediaStore.Images.Media.DATA);
            // A new cursor sits before its first row, so moveToFirst must succeed before the
            // column can be read.
            String path = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            return path;
        } else
            return null;
    }

    /**
     * Clears the photo path of the entity for the page that is current when the task runs, and
     * saves the entity; the entity itself stays. A day with no stored entity is skipped.
     */
    private class AsyncDeletePhotoUrl extends AsyncTask<Void,Void,Void> {
        Context context;

        public AsyncDeletePhotoUrl(Context context) {
            this.context = context;
        }

        @Override
        protected Void doInBackground(Void... params) {
            JournalEntity journalEntity = JournalEntityDb.getJournalEntityForDay(context, journalEntityList.get(pagerAlbum.getCurrentItem()).getZDAYNUMBER());
            if (journalEntity != null) {
                journalEntity.setZJOURNAL(null);
                JournalEntityDb.saveJournal(journalEntity, context);
            }
            return null;
        }
    }

    /**
     * Reads the stored photo path for the given day off the main thread, then publishes it to the
     * activity's photoUrl field before notifying the listener.
     */
    private class AsyncGetJournalForDay extends AsyncTask<Void,Void,String> {
        Context context;
        long selectedAlbumDate;
        private OnTaskCompleted listener;
        public AsyncGetJournalForDay(Context context, long selectedAlbumDate, OnTaskCompleted listener) {
            this.context = context;
            this.selectedAlbumDate = selectedAlbumDate;
            this.listener=listener;
        }

        @Override
        protected String doInBackground(Void... params) {
            JournalEntity journalEntity = JournalEntityDb.getJournalEntityForDay(context, selectedAlbumDate);
            return journalEntity.getZJOURNAL();
        }

        @Override
        protected void onPostExecute(String photoUrl) {
            super.onPostExecute(photoUrl);
            AlbumViewer.this.photoUrl=photoUrl;
            listener.onTaskCompleted();
        }
    }

    /**
     * Static, so the task holds only the context passed in. It writes the new photo path onto the
     * day's existing entity, or creates an entity carrying that path and day number when none
     * exists.
     */
    public static class AsyncUpdateJournalPhoto extends AsyncTask<Void,Void,Void> {
        Context context;
        long selectedDay;
        String cameraUrl;

        public AsyncUpdateJournalPhoto(Context context, long selectedDay, String cameraUrl) {
            this.context = context;
            this.selectedDay = selectedDay;
            this.cameraUrl = cameraUrl;
        }

        @Override
        protected Void doInBackground(Void... params) {
            JournalEntity journalEntity = JournalEntityDb.getJournalEntityForDay(context, selectedDay);
            // A missing or empty path saves nothing.
            if (cameraUrl != null && !cameraUrl.equals("")) {
                if (journalEntity != null) {
                    journalEntity.setZJOURNAL(cameraUrl);
                    JournalEntityDb.saveJournal(journalEntity, context);
                } else {
                    JournalEntity entity = new JournalEntity();
                    entity.setZJOURNAL(cameraUrl);
                    entity.setZDAYNUMBER(selectedDay);
                    JournalEntityDb.saveJournal(entity, context);
                }
            }
            return null;
        }
    }
}
