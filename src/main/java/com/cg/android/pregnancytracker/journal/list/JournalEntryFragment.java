/*
 * Shows and saves the journal entry for one pregnancy day: the thought text, a mood from five
 * buttons, one photo, and five measurements (weight, tummy size, temperature, baby length, baby
 * weight). onCreateView works out the day's date and starts a loader keyed by that date's millis.
 * onLoadFinished fills the screen, converting each stored number into the unit chosen in
 * preferences, and attaches input filters and maximum-value checks. onPause converts the fields
 * back into storage units and, when the entry is new or differs from the loaded one, writes it in
 * a background task. The loaded entry (journalEntity), the new photo path (cameraUrl), the mood
 * code and the camera file URI are the state these steps share.
 */
package com.cg.android.pregnancytracker.journal.list;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.journal.JournalEntityDb;
import com.cg.android.pregnancytracker.journal.album.AlbumViewer;
import com.cg.android.pregnancytracker.journal.album.Item;
import com.cg.android.pregnancytracker.journal.album.ItemAdapter;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.imageutils.ImageFetcher;
import com.cg.android.pregnancytracker.utils.imageutils.ImageUtils;
import com.cg.android.pregnancytracker.utils.uiutils.CgEditText;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class JournalEntryFragment extends Fragment implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<JournalEntity> {
    private static final String TAG = JournalEntryFragment.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
     * a camera capture from a gallery pick.
     */
    private static final int REQUEST_CAMERA = 111, SELECT_FILE = 222;
    /**
     * Index values handed to CgUtils.checkUnitType in onLoadFinished to ask which unit the user
     * picked for each measurement.
     */
    private static final int WEIGHT = 0, TUMMY_SIZE = 1, TEMP = 2, BABY_LENGTH = 3, BABY_WEIGHT = 4;
    InputMethodManager mImm;
    /**
     * The entry returned by the loader; stays null until a stored row arrives, and onPause uses
     * null to mean "nothing saved for this day yet".
     */
    private JournalEntity journalEntity;
    /**
     * Day index read from the "DAYNUMBER" argument; used for the labels, the week images, the
     * loader id and the date lookup.
     */
    int dayNumber;
    private CgEditText txtThought, edtWeight, edtTummySize, edtTemp, edtBabyLength, edtBabyWeight;
    Uri imageUri;
    SharedPreferences sharedPreferences;
    // the regular expression that is checked before inserting the value to the EditText for one decimal point entry
    private final String regex = "^\\-?(\\d{0,3}|\\d{0,3}\\.\\d{0,1})$", regexWeight = "^\\-?(\\d{0,4}|\\d{0,4}\\.\\d{0,0})$";
    private TextView day_label_text, date_label_text;
    private RadioButton radio_moodCry, radio_moodSad, radio_moodTense, radio_moodHappy, radio_moodLaugh;
    private ImageView imgAddPhoto, imgCamera, imageDate, imageDay;
    private RadioGroup radioMoods;
    private TextView txtWeight, txtWeightUnit, txtTummySizeUnit, txtTummySize, txtTemperature, txtTempUnit,
            txtBabyLength, txtBabyLengthUnit, txtBabyWeight, txtBabyWeightUnit;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * oneDForm prints at most one decimal and drops a trailing zero, e.g. 12.34 gives "12.3" and
     * 12.0 gives "12"; oneBWeiForm prints whole numbers, e.g. 3401.7 gives "3402". The same
     * formats are used when reading fields back, so the round-trip checks compare like with like.
     */
    private final DecimalFormat oneDForm = new DecimalFormat("#.#"), oneBWeiForm = new DecimalFormat("#");
    /**
     * Mood code: 0 for none, then 1 cry, 2 sad, 3 tense, 4 happy, 5 laugh, as set by the toggle
     * methods and the switch in onLoadFinished.
     */
    private int selectedMood;
    /**
     * Path of a photo taken or picked while this fragment lives; null otherwise. When set it wins
     * over the stored photo both on screen and in onPause.
     */
    private String cameraUrl;
    /**
     * Both are captured when the fragment is built, and todayCalendar is never reassigned
     * afterwards.
     */
    private Calendar selectedItemDate = Calendar.getInstance(), todayCalendar = Calendar.getInstance();
    /**
     * "MMM d" in a fixed US locale, used for the date label and for the same-day test against
     * today.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", Locale.US);
    /**
     * Upper caps applied by the setXMaxVal checks; a typed value above the cap for the current
     * unit is replaced by the cap itself.
     */
    private static final double MAX_LB_UNIT = 999.0f, MAX_KG_UNIT = 450.0f;
    private static final double MAX_IN_UNIT = 350.0f, MAX_CM_UNIT = 999.0f;
    private static final double MAX_OZ_UNIT = 350.0f, MAX_B_LB_UNIT = 22.0f, MAX_B_GM_UNIT = 9999.0f;
    private static final double MAX_C_UNIT = 500.0f;
    private static final float MAX_F_UNIT = 999.0f;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Plays a quick fade-in as the transition for the hosting activity.
        getActivity().overridePendingTransition(R.anim.fast_fade_in, 0);
        mImm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Without the argument dayNumber keeps its default 0, which then picks day 0's date and
        // images.
        if (getArguments().containsKey("DAYNUMBER")) {
            dayNumber = getArguments().getInt("DAYNUMBER");
        }
        // Kept for the unit lookups made later in onLoadFinished.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        CgUtils.showLog(TAG, "onCreate " + dayNumber);
        View view = inflater.inflate(R.layout.fragment_journal_entry, container, false);
        // Views must be found before listeners are attached and before any label below is written.
        initializeControls(view);
        initializeListener();
        CgUtils.calculateCurrentDayAndWeek(getContext());
        day_label_text.setText(getResources().getString(R.string.day_title, dayNumber));
        // Integer division turns the day into a week index, e.g. day 20 gives week 2 and day 6
        // gives week 0.
        imageDay.setImageBitmap(BitmapFactory.decodeResource(getResources(), CgUtils.getImageResourceForWeek(dayNumber / 7, true), null));
        // Must run before initLoader below, because onCreateLoader reads selectedItemDate to
        // choose which entry to load.
        selectedItemDate = CgUtils.getSelectedItemDate(dayNumber, getContext());
        // Compares the two dates as "MMM d" strings, so only month and day take part; a match
        // shows the "today" text instead of the date.
        if (dateFormat.format(selectedItemDate.getTime()).equals(dateFormat.format(todayCalendar.getTime()))) {
            date_label_text.setText(getActivity().getResources().getString(R.string.today));
        } else {
            date_label_text.setText(dateFormat.format(selectedItemDate.getTime()));
        }
        imageDate.setImageBitmap(BitmapFactory.decodeResource(getResources(), CgUtils.getImageResourceForWeek(dayNumber / 7, false), null));
        // A random phrase from CgUtils serves as the empty-field prompt for the thought text.
        txtThought.setHint(CgUtils.getRandomPhrase(getContext()));
        // The loader id is the day number; results come back through onLoadFinished.
        getLoaderManager().initLoader(dayNumber, null, this);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        CgUtils.showLog(TAG, "Inside setUserVisibleHint for Day number : " + dayNumber);
        // Only a page becoming visible closes the keyboard; becoming hidden does nothing.
        if (isVisibleToUser) { // If we are becoming visible, then ...
            // The hint can arrive before onCreateView has run, when neither the input manager nor
            // the view exists yet.
            if (mImm != null && getView() != null) {
                mImm.hideSoftInputFromWindow(getView().getWindowToken(), 0); //Close the softkeyboard when this page is shown
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only a pending camera file URI is saved; everything else is reloaded or rebuilt on
        // recreation.
        if (imageUri != null) {
            CgUtils.showLog(TAG, "onSaveInstanceState");
            outState.putParcelable("URI", imageUri);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Restores the URI saved under "URI" so a camera result delivered to a recreated fragment
        // still finds its file.
        if (savedInstanceState != null && savedInstanceState.containsKey("URI")) {
            imageUri = savedInstanceState.getParcelable("URI");
            CgUtils.showLog(TAG, "onActivityCreated : " + imageUri);
        }
    }

    /**
     * Every clickable control routes to onClick, which switches on the view id.
     */
    private void initializeListener() {
        imgAddPhoto.setOnClickListener(this);
        imgCamera.setOnClickListener(this);
        radio_moodCry.setOnClickListener(this);
        radio_moodSad.setOnClickListener(this);
        radio_moodTense.setOnClickListener(this);
        radio_moodHappy.setOnClickListener(this);
        radio_moodLaugh.setOnClickListener(this);
    }

    /**
     * Toggle for the laugh mood: clicking it while it is already selected clears the choice (code
     * 0, group unchecked, button dimmed); otherwise it becomes selected at full opacity. The other
     * four moods are always dimmed to 0.3, so at most one looks active.
     */
    private void setMoodLaughAlpha(View view) {
        if (selectedMood == 5) {
            selectedMood = 0;
            radioMoods.clearCheck();
            view.setAlpha(0.3f);
        } else {
            selectedMood = 5;
            view.setAlpha(1.0f);
        }
        radio_moodSad.setAlpha(0.3f);
        radio_moodTense.setAlpha(0.3f);
        radio_moodHappy.setAlpha(0.3f);
        radio_moodCry.setAlpha(0.3f);
    }

    /**
     * Same toggle as setMoodLaughAlpha, for the happy mood with code 4.
     */
    private void setMoodHappyAlpha(View view) {
        if (selectedMood == 4) {
            selectedMood = 0;
            radioMoods.clearCheck();
            view.setAlpha(0.3f);
        } else {
            selectedMood = 4;
            view.setAlpha(1.0f);
        }
        radio_moodSad.setAlpha(0.3f);
        radio_moodTense.setAlpha(0.3f);
        radio_moodCry.setAlpha(0.3f);
        radio_moodLaugh.setAlpha(0.3f);
    }

    /**
     * Same toggle pattern, for the tense mood with code 3.
     */
    private void setMoodTenseAlpha(View view) {
        if (selectedMood == 3) {
            selectedMood = 0;
            radioMoods.clearCheck();
            view.setAlpha(0.3f);
        } else {
            selectedMood = 3;
            view.setAlpha(1.0f);
        }
        radio_moodSad.setAlpha(0.3f);
        radio_moodCry.setAlpha(0.3f);
        radio_moodHappy.setAlpha(0.3f);
        radio_moodLaugh.setAlpha(0.3f);
    }

    /**
     * Same toggle pattern, for the sad mood with code 2.
     */
    private void setMoodSadAlpha(View view) {
        if (selectedMood == 2) {
            selectedMood = 0;
            radioMoods.clearCheck();
            view.setAlpha(0.3f);
        } else {
            selectedMood = 2;
            view.setAlpha(1.0f);
        }
        radio_moodCry.setAlpha(0.3f);
        radio_moodTense.setAlpha(0.3f);
        radio_moodHappy.setAlpha(0.3f);
        radio_moodLaugh.setAlpha(0.3f);
    }

    /**
     * Same toggle pattern, for the cry mood with code 1.
     */
    private void setMoodCryAlpha(View view) {
        if (selectedMood == 1) {
            selectedMood = 0;
            radioMoods.clearCheck();
            view.setAlpha(0.3f);
        } else {
            selectedMood = 1;
            view.setAlpha(1.0f);
        }
        radio_moodSad.setAlpha(0.3f);
        radio_moodTense.setAlpha(0.3f);
        radio_moodHappy.setAlpha(0.3f);
        radio_moodLaugh.setAlpha(0.3f);
    }

    private void initializeControls(View view) {

        txtThought = (CgEditText) view.findViewById(R.id.txtThought);
        txtThought.setTypeface(CgUtils.getDefaultTypeface(view.getContext()));
        // While a finger is on the thought field, parents are asked not to steal the gesture, so
        // the text can scroll inside itself instead of moving the surrounding container.
        txtThought.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                // The request is lifted when the finger goes up, handing later gestures back to
                // the parents.
                if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false lets the text field still process the touch normally.
                return false;
            }
        });
        day_label_text = view.findViewById(R.id.day_label_text);
        day_label_text.setTypeface(CgUtils.getDefaultTypeface(view.getContext()));
        date_label_text = view.findViewById(R.id.date_label_text);
        date_label_text.setTypeface(CgUtils.getDefaultBoldTypeface(view.getContext()));
        imgAddPhoto = (ImageView) view.findViewById(R.id.imgAddPhoto);
        imgCamera = (ImageView) view.findViewById(R.id.imgCamera);

        radioMoods = (RadioGroup) view.findViewById(R.id.radioMoods);
        radio_moodCry = (RadioButton) view.findViewById(R.id.radio_moodCry);
        radio_moodSad = (RadioButton) view.findViewById(R.id.radio_moodSad);
        radio_moodTense = (RadioButton) view.findViewById(R.id.radio_moodTense);
        radio_moodHappy = (RadioButton) view.findViewById(R.id.radio_moodHappy);
        radio_moodLaugh = (RadioButton) view.findViewById(R.id.radio_moodLaugh);

        txtWeight = (TextView) view.findViewById(R.id.txtWeight);
        txtWeight.setTypeface(CgUtils.getDefaultTypeface(view.getContext()));
        txtWeightUnit = (TextView) view.findViewById(R.id.txtWeightUnit);
        txtWeightUnit.setTypeface(CgUtils.getDefaultTypeface(view.getContext()));

        txtTummySize = (TextView) view.findViewById(R.id.txtTummySize);
        txtTummySize.setTypeface(CgUtils.getDefaultTypeface(view.getContext()));
        txtTummySizeUnit = (TextView) view.findViewById(R.id.txtTummySizeUnit);
        txtTummySizeUnit.setTypeface(CgUtils.getDefaultTypeface(view.getContext()));

        txtTemperature = (TextView) view.findViewById(R.id.txtTemperature);
        txtTemperature.setTypeface(CgUtils.getDefaultTypeface(view.getContext()));
        txtTempUnit = (TextView) view.findViewById(R.id.txtTempUnit);
        txtTempUnit.setTypeface(CgUtils.getDefaultTypeface(view.getContext()));

        txtBabyLength = (TextView) view.findViewById(R.id.txtBabyLength);
        txtBabyLength.setTypeface(CgUtils.getDefaultTypeface(view.getContext()));
        txtBabyLengthUnit = (TextView) view.findViewById(R.id.txtBabyLengthUnit);
        txtBabyLengthUnit.setTypeface(CgUtils.getDefaultTypeface(view.getContext()));

        txtBabyWeight = (TextView) view.findViewById(R.id.txtBabyWeight);
        txtBabyWeight.setTypeface(CgUtils.getDefaultTypeface(view.getContext()));
        txtBabyWeightUnit = (TextView) view.findViewById(R.id.txtBabyWeightUnit);
        txtBabyWeightUnit.setTypeface(CgUtils.getDefaultTypeface(view.getContext()));

        edtWeight = (CgEditText) view.findViewById(R.id.edtWeight);
        edtTummySize = (CgEditText) view.findViewById(R.id.edtTummySize);
        edtTemp = (CgEditText) view.findViewById(R.id.edtTemp);
        edtBabyLength = (CgEditText) view.findViewById(R.id.edtBabyLength);
        edtBabyWeight = (CgEditText) view.findViewById(R.id.edtBabyWeight);

        imageDate = (ImageView) view.findViewById(R.id.imageDate);
        imageDay = (ImageView) view.findViewById(R.id.imageDay);
    }

    @Override
    public void onClick(View view) {
        // Photo taps open the album or the capture flow; mood taps go to the matching toggle
        // method.
        switch (view.getId()) {
            case R.id.imgAddPhoto:
                Intent intent = new Intent(getActivity(), AlbumViewer.class);
                // The album screen receives this day's date as millis under "DATE".
                intent.putExtra("DATE", CgUtils.getSelectedItemDate(dayNumber, getActivity()).getTimeInMillis());
                getActivity().startActivity(intent);
                break;
            case R.id.imgCamera:
                CgUtils.showLog(TAG, "Add Photo for daynumber: " + dayNumber);
                // Without the permission CgUtils asks for it, and onRequestPermissionsResult opens
                // the sheet once it is granted; with it the sheet opens at once.
                if (!CgUtils.checkPermission(getActivity())) {
                    CgUtils.requestPermission(this);
                } else {
                    showBottomSheetDialog();
                }
                break;
            case R.id.radio_moodCry:
                setMoodCryAlpha(view);
                break;
            case R.id.radio_moodSad:

                setMoodSadAlpha(view);
                break;
            case R.id.radio_moodHappy:
                setMoodHappyAlpha(view);
                break;
            case R.id.radio_moodTense:
                setMoodTenseAlpha(view);
                break;
            case R.id.radio_moodLaugh:
                setMoodLaughAlpha(view);
                break;
        }

    }

    private void showBottomSheetDialog() {
        // A fresh sheet is built on each open and kept in mBottomSheetDialog so the item click can
        // dismiss it.
        mBottomSheetDialog = new BottomSheetDialog(getActivity(), 0);
        View sheetView = getActivity().getLayoutInflater().inflate(R.layout.bottom_sheet_dialog, null);

        RecyclerView recyclerView = sheetView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The two rows come from createItems; the click handler tells them apart by comparing
        // titles with the same string resources.
        recyclerView.setAdapter(new ItemAdapter(createItems(), new ItemAdapter.ItemListener() {
            @Override
            public void onItemClick(Item item) {
                CgUtils.showLog(TAG, "onItemClick -> " + item.getTitle() + " Day number: " + dayNumber);
                if (null != mBottomSheetDialog) {
                    mBottomSheetDialog.dismiss();
                }
                if (item.getTitle().trim().equals(getActivity().getResources().getString(R.string.take_photo))) {
                    // The timestamp gives each capture its own file name inside the "Pregnancy"
                    // folder.
                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    File mediaStorageDir = new File(Environment.getExternalStorageDirectory(), "Pregnancy");
                    // Creates the folder on first use; when it already exists the call has no
                    // effect.
                    mediaStorageDir.mkdirs();
                    File file = new File(mediaStorageDir, "Pic" + timeStamp + ".jpg");
                    // The camera app gets a FileProvider content URI for the target file, while
                    // imageUri keeps the plain file URI so onActivityResult can read a path from
                    // it.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(), "com.myfileprovider", file));
                    imageUri = Uri.fromFile(file);
                    startActivityForResult(intent, REQUEST_CAMERA);
                } else if (item.getTitle().trim().equals(getActivity().getResources().getString(R.string.choose_from_library))) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    // Library picks ask for any image type through a chooser; the result is
                    // resolved to a path by getPath.
                    startActivityForResult(Intent.createChooser(intent, "Select File"), SELECT_FILE);
                }

            }
        }));
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();

        // Clearing the field on dismiss lets the null check in onItemClick skip a sheet that is
        // already gone.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mBottomSheetDialog = null;
            }
        });
    }

    /**
     * Order and titles here must match the title checks in showBottomSheetDialog: take photo
     * first, choose from library second.
     */
    public List<Item> createItems() {
        List<Item> mItems = new ArrayList<>();
        mItems.add(new Item(R.drawable.take_photo_cam_icon, getActivity().getResources().getString(R.string.take_photo)));
        mItems.add(new Item(R.drawable.library_icon, getActivity().getResources().getString(R.string.choose_from_library)));
        return mItems;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        CgUtils.showLog(TAG, "ONActivityResult of Day number: " + dayNumber);
        // Cancelled or failed results leave the screen and cameraUrl untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == SELECT_FILE) {
                // Gallery results arrive as a content URI in data and are turned into a file path
                // through the media DATA column.
                String path = getPath(data.getData());
                // A picked item with no file path changes nothing either.
                if (path == null) {
                    return;
                }
                cameraUrl = path;
            } else if (requestCode == REQUEST_CAMERA) {
                // Camera results carry nothing useful in data; the path comes from the file URI
                // chosen before launching the camera.
                cameraUrl = imageUri.getPath();
            }
            // Shows the new photo as a thumbnail in place of the camera icon; the path is only
            // written to storage later, in onPause.
            ImageFetcher imageFetcher = ImageUtils.getImageFetcherJournalPhotoThumbs(getContext(), getActivity());
            imageFetcher.loadImage(cameraUrl, imgAddPhoto);
            imgAddPhoto.setVisibility(View.VISIBLE);
            imgCamera.setVisibility(View.GONE);
            CgUtils.showLog(TAG, "Camera: onActivityResult: " + imageUri + " " + cameraUrl + " Day Number: " + dayNumber);
        }
    }

    /**
     * Resolves a picked content URI to a file path through the DATA column. Returns null when the
     * query gives no cursor, no row or no DATA column.
     */
    public String getPath(Uri uri) {
        // Only the media DATA column is requested, which holds the file path.
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A missing column (index -1) or an empty cursor (moveToFirst false) yields null
            // instead of throwing.
            String s = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            return s;
        }
        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CgUtils.showLog(TAG, "ONCreate of Day Number: " + dayNumber);
    }

    @Override
    public void onStart() {
        super.onStart();
        CgUtils.showLog(TAG, "ONstart of Day Number: " + dayNumber);
    }

    @Override
    public Loader<JournalEntity> onCreateLoader(int id, Bundle args) {
        // Loads the entry whose key is the selected day's date in millis, the same value onPause
        // stores as ZDAYNUMBER.
        return new JournalEntryDetailLoader(getActivity(), selectedItemDate.getTimeInMillis());
    }

    @Override
    public void onLoadFinished(Loader<JournalEntity> loader, JournalEntity journal) {
        CgUtils.showLog(TAG, "onLoadFinished " + dayNumber + "|" + journal + "|" + imageUri);
        // Each filter is built fresh here, replacing any filters the fields had; these four always
        // take the one-decimal pattern.
        setEditFilter(edtWeight);
        setEditFilter(edtTummySize);
        setEditFilter(edtTemp);
        setEditFilter(edtBabyLength);

        // Reads the chosen units from preferences; the unit fields on CgUtils read below and in
        // the getters depend on this call.
        CgUtils.getSelectedUnitTypes(getActivity(), sharedPreferences);
        // Grams are whole numbers, so the baby weight field takes the pattern without decimals;
        // every other baby weight unit allows one decimal.
        if (CgUtils.babyWeightUnit.equals(getResources().getString(R.string.gm))) {
            setEditWeightFilter(edtBabyWeight);
        } else {
            setEditFilter(edtBabyWeight);
        }
        float weightVal, tummyVal, tempVal, bLengthVal, bWeightVal;
        Resources res = getResources();
        // A null journal means no stored entry; the fields stay empty and only filters, validators
        // and unit labels are set up.
        if (journal != null) {
            CgUtils.showLog(TAG, "dayNumber: " + journal.getZWEIGHT() + "|"
                    + journal.getZTUMMY() + "|" + journal.getTEMPERATURE()
                    + "|" + journal.getBABYLENGTH() + "|" + journal.getBABYWEIGHT() + "|" + journal.getZJOURNAL());
            // Kept as the baseline that onPause and the value getters compare the screen against.
            journalEntity = journal;
            txtThought.setText(journal.getZJOURNALTITLE());
            selectedMood = journal.getZMOOD();
            // Only the stored mood is brightened; codes outside 1 to 5 brighten nothing.
            switch (selectedMood) {
                case 1:
                    radio_moodCry.setAlpha(1.0f);
                    break;
                case 2:
                    radio_moodSad.setAlpha(1.0f);
                    break;
                case 3:
                    radio_moodTense.setAlpha(1.0f);
                    break;
                case 4:
                    radio_moodHappy.setAlpha(1.0f);
                    break;
                case 5:
                    radio_moodLaugh.setAlpha(1.0f);
                    break;
            }
            CgUtils.showLog(TAG, "Camera Url: " + journal.getZJOURNAL() + "|" + cameraUrl);
            // With neither a stored photo nor one picked in this session the camera icon is shown;
            // otherwise the thumbnail replaces it.
            if (journal.getZJOURNAL() == null && cameraUrl == null) {
                imgCamera.setVisibility(View.VISIBLE);
                imgAddPhoto.setVisibility(View.GONE);
            } else {
                ImageFetcher imageFetcher = ImageUtils.getImageFetcherJournalPhotoThumbs(getContext(), getActivity());
                // A photo taken before the load finished wins over the stored one, so a late load
                // does not hide it.
                imageFetcher.loadImage(cameraUrl == null ? journal.getZJOURNAL() : cameraUrl, imgAddPhoto);
                imgAddPhoto.setVisibility(View.VISIBLE);
                imgCamera.setVisibility(View.GONE);
                CgUtils.showLog(TAG, "Image for journal entry is loaded for Day " + dayNumber);
            }
            // Zero is treated as "no value", so a stored 0 leaves the field empty; the getters
            // return 0 for an empty field, keeping that meaning both ways.
            if (journal.getZWEIGHT() != 0) {
                CgUtils.showLog(TAG, "weight: " + journal.getZWEIGHT() + " Day Number: " + dayNumber);
                weightVal = journal.getZWEIGHT();
                // Stored weight is shown as is only when the chosen unit is lb; any other choice
                // converts from the default weight unit to kg.
                String selWeight = CgUtils.checkUnitType(WEIGHT, getActivity(), sharedPreferences);
                if (!selWeight.equals(getResources().getString(R.string.lb))) {
                    weightVal = CgUtils.convertWeight(getActivity(), journal.getZWEIGHT(),
                            res.getString(R.string.default_weight_unit), getResources().getString(R.string.kg));
                }
                CgUtils.showLog(TAG, "weightVal: " + weightVal + " Day Number: " + dayNumber);
                edtWeight.setText(oneDForm.format(weightVal));
            }
            // Same pattern for tummy size: shown as stored for inches, otherwise converted through
            // CgUtils.convertLength.
            if (journal.getZTUMMY() != 0) {
                tummyVal = journal.getZTUMMY();
                String selTummy = CgUtils.checkUnitType(TUMMY_SIZE, getActivity(), sharedPreferences);
                if (!selTummy.equals(getResources().getString(R.string.in))) {
                    tummyVal = CgUtils.convertLength(getActivity(), journal.getZTUMMY(),
                            getResources().getString(R.string.cm), res.getString(R.string.default_tummy_unit));
                    CgUtils.showLog(TAG, "====> journalEntity.getZTUMMY(): " + journal.getZTUMMY() + " inside onLoadFinished tummyVal: "
                            + tummyVal + " Day Number: " + dayNumber);
                }
                edtTummySize.setText(oneDForm.format(tummyVal));
            }
            // Same pattern for temperature: shown as stored for Fahrenheit, otherwise converted to
            // Celsius.
            if (journal.getTEMPERATURE() != 0) {
                tempVal = journal.getTEMPERATURE();
                String selTemp = CgUtils.checkUnitType(TEMP, getActivity(), sharedPreferences);
                if (!selTemp.equals(getResources().getString(R.string.tem_f))) {
                    tempVal = CgUtils.convertTemp(getActivity(), journal.getTEMPERATURE(),
                            res.getString(R.string.default_temp_unit), getResources().getString(R.string.tem_c));
                }
                edtTemp.setText(oneDForm.format(tempVal));
            }
            // Same pattern for baby length: shown as stored for inches, otherwise converted.
            if (journal.getBABYLENGTH() != 0) {
                bLengthVal = journal.getBABYLENGTH();
                String selBLength = CgUtils.checkUnitType(BABY_LENGTH, getActivity(), sharedPreferences);
                if (!selBLength.equals(getResources().getString(R.string.in))) {
                    bLengthVal = CgUtils.convertLength(getActivity(), journal.getBABYLENGTH(),
                            getResources().getString(R.string.cm), res.getString(R.string.default_baby_length_unit));
                }
                edtBabyLength.setText(oneDForm.format(bLengthVal));
            }
            // Baby weight has three paths: lb and gm are converted from the default baby weight
            // unit, and any other unit shows the stored number with one decimal.
            if (journal.getBABYWEIGHT() != 0) {
                bWeightVal = journal.getBABYWEIGHT();
                String selBWeight = CgUtils.checkUnitType(BABY_WEIGHT, getActivity(), sharedPreferences);
                if (selBWeight.equals(getResources().getString(R.string.lb))) {
                    bWeightVal = CgUtils.convertWeight(getActivity(), journal.getBABYWEIGHT(),
                            res.getString(R.string.default_baby_weight_unit), getResources().getString(R.string.lb));
                    edtBabyWeight.setText(oneDForm.format(bWeightVal));
                } else if (selBWeight.equals(getResources().getString(R.string.gm))) {
                    bWeightVal = CgUtils.convertWeight(getActivity(), journal.getBABYWEIGHT(),
                            res.getString(R.string.default_baby_weight_unit), getResources().getString(R.string.gm));
                    CgUtils.showLog(TAG, "BWeight: " + oneBWeiForm.format(bWeightVal) + " Day Number: " + dayNumber);
                    // Grams use the whole-number format, matching the grams input filter set
                    // above.
                    edtBabyWeight.setText(oneBWeiForm.format(bWeightVal));
                } else {
                    edtBabyWeight.setText(oneDForm.format(bWeightVal));
                }
            }

        }
        // Validators are attached after the stored values are written, so the setText calls above
        // do not run the cap checks.
        edtWeight.addTextChangedListener(new TextValidator(edtWeight) {
            @Override
            public void validate(CgEditText textView, String text) {
                setWeightMaxVal(textView, text);
            }
        });

        edtTummySize.addTextChangedListener(new TextValidator(edtTummySize) {
            @Override
            public void validate(CgEditText textView, String text) {
                setTummyMaxVal(textView, text);
            }
        });

        edtTemp.addTextChangedListener(new TextValidator(edtTemp) {
            @Override
            public void validate(CgEditText textView, String text) {
                setTempMaxVal(textView, text);
            }
        });

        edtBabyLength.addTextChangedListener(new TextValidator(edtBabyLength) {
            @Override
            public void validate(CgEditText textView, String text) {
                setBLenMaxVal(textView, text);
            }
        });

        edtBabyWeight.addTextChangedListener(new TextValidator(edtBabyWeight) {
            @Override
            public void validate(CgEditText textView, String text) {
                setBWeiMaxVal(textView, text);
            }
        });
        // Unit labels come from the CgUtils fields filled by getSelectedUnitTypes, whether or not
        // an entry was found.
        txtWeightUnit.setText(CgUtils.weightUnit);
        txtTummySizeUnit.setText(CgUtils.tummySizeUnit);
        txtTempUnit.setText(CgUtils.tempUnit);
        txtBabyLengthUnit.setText(CgUtils.babyLengthUnit);
        txtBabyWeightUnit.setText(CgUtils.babyWeightUnit);
    }

    /**
     * Caps the weight at 999 for lb and 450 for every other unit; e.g. typing 451 in kg turns the
     * field into "450.0".
     */
    private void setWeightMaxVal(CgEditText textView, String text) {
        if (text.length() > 0) {
            try {
                float weight = Float.valueOf(text);
                if (CgUtils.weightUnit.equals(getResources().getString(R.string.lb))) {
                    if (weight > MAX_LB_UNIT) { // User can enter max 999 lb value
                        textView.setText(String.valueOf(MAX_LB_UNIT));
                    }
                } else if (weight > MAX_KG_UNIT) {// User can enter max 450 kg value
                    textView.setText(String.valueOf(MAX_KG_UNIT));
                }
            } catch (NumberFormatException e) {
                // Text the filter lets through but Float cannot parse, such as "." or "-", is
                // replaced with "0." and the cursor moved to its end so typing continues after the
                // point.
                textView.setText("0.");
                textView.setSelection(textView.getText().length());
            }
        }
    }

    /**
     * Caps tummy size at 350 when the unit is inches; for any other unit, or for inches at or
     * below 350, only the 999 cap applies.
     */
    private void setTummyMaxVal(CgEditText textView, String text) {
        if (text.length() > 0) {
            try {
                float tummySize = Float.valueOf(text);
                if (CgUtils.tummySizeUnit.equals(getResources().getString(R.string.in)) && tummySize > MAX_IN_UNIT) { // User can enter max 350 in value
                    textView.setText(String.valueOf(MAX_IN_UNIT));
                } else if (tummySize > MAX_CM_UNIT) {// User can enter max 999 cm value
                    textView.setText(String.valueOf(MAX_CM_UNIT));
                }
            } catch (NumberFormatException e) {
                // Same recovery as in setWeightMaxVal for unparsable text such as "." or "-".
                textView.setText("0.");
                textView.setSelection(textView.getText().length());
            }
        }
    }

    /**
     * Caps temperature at 500 for Celsius and 999 for Fahrenheit; any other unit string gets no
     * cap.
     */
    private void setTempMaxVal(CgEditText textView, String text) {
        if (text.length() > 0) {
            try {
                float temp = Float.valueOf(text);
                if (CgUtils.tempUnit.equals(getResources().getString(R.string.tem_c)) && temp > MAX_C_UNIT) { // 500 max value of c
                    textView.setText(String.valueOf(MAX_C_UNIT));
                } else if (CgUtils.tempUnit.equals(getResources().getString(R.string.tem_f)) && temp > MAX_F_UNIT) { // 999 max value of f
                    textView.setText(String.valueOf(MAX_F_UNIT));
                }
            } catch (NumberFormatException e) {
                textView.setText("0.");
                textView.setSelection(textView.getText().length());
            }
        }
    }

    /**
     * Caps baby weight at 350 for oz and 22 for lb; any other unit, grams included, is capped at
     * 9999.
     */
    private void setBWeiMaxVal(CgEditText textView, String text) {
        if (text.length() > 0) {
            try {
                float bweight = Float.valueOf(text);
                if (CgUtils.babyWeightUnit.equals(getResources().getString(R.string.oz)) && bweight > MAX_OZ_UNIT) { // User can enter max 350 oz value
                    textView.setText(String.valueOf(MAX_OZ_UNIT));
                } else if (CgUtils.babyWeightUnit.equals(getResources().getString(R.string.lb)) && bweight > MAX_B_LB_UNIT) {// User can enter max 22 lb value
                    textView.setText(String.valueOf(MAX_B_LB_UNIT));
                } else if (bweight > MAX_B_GM_UNIT) { // User can enter max 9999 Gms value
                    textView.setText(String.valueOf(MAX_B_GM_UNIT));
                }
            } catch (NumberFormatException e) {
                textView.setText("0.");
                textView.setSelection(textView.getText().length());
            }
        }
    }

    /**
     * Same caps as tummy size: 350 for inches, 999 otherwise.
     */
    private void setBLenMaxVal(CgEditText textView, String text) {
        if (text.length() > 0) {
            try {
                float blen = Float.valueOf(text);
                if (CgUtils.babyLengthUnit.equals(getResources().getString(R.string.in)) && blen > MAX_IN_UNIT) { // User can enter max 350 in value
                    textView.setText(String.valueOf(MAX_IN_UNIT));
                } else if (blen > MAX_CM_UNIT) {
                    // User can enter max 999 cm value
                    textView.setText(String.valueOf(MAX_CM_UNIT));
                }
            } catch (NumberFormatException e) {
                textView.setText("0.");
                textView.setSelection(textView.getText().length());
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<JournalEntity> loader) {
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        // Saving happens on pause, so leaving the page or the screen persists the entry without a
        // save button.
        CgUtils.showLog(TAG, "Onpause: " + dayNumber + edtWeight.getText());
        if (isDataPresent()) {
            CgUtils.showLog(TAG, "isDataPresent returned true for Day Number: " + dayNumber);
            // A new entity is built from the screen rather than editing journalEntity, which must
            // stay as loaded for the comparison below.
            JournalEntity journalEntityPresent = new JournalEntity();
            // The day's date in millis is the entry's key, matching what the loader queried.
            journalEntityPresent.setZDAYNUMBER(selectedItemDate.getTimeInMillis());
            journalEntityPresent.setZJOURNALTITLE(txtThought.getText().toString().trim());
            journalEntityPresent.setZMOOD(selectedMood);
            // With no new photo the stored path is carried over, so saving other fields keeps the
            // existing photo.
            if (cameraUrl == null) {
                journalEntityPresent.setZJOURNAL(journalEntity != null ? journalEntity.getZJOURNAL() : null);
            } else {
                journalEntityPresent.setZJOURNAL(cameraUrl);
            }
            // Each getter returns the value in storage units, or 0 for an empty field.
            journalEntityPresent.setZWEIGHT(getWeightVal());
            journalEntityPresent.setZTUMMY(getTummyVal());
            journalEntityPresent.setTEMPERATURE(getTempVal());
            journalEntityPresent.setBABYLENGTH(getBabyLengthVal());
            journalEntityPresent.setBABYWEIGHT(getBabyWeightVal());
            // Carrying the loaded primary key ties the written entity to the row that was loaded.
            if (journalEntity != null) {
                journalEntityPresent.setZ_PK(journalEntity.getZ_PK());
            }
            // A new entry is always written; an existing one only when isDataChanged finds a
            // difference. The write runs in AsyncUpdateJournalDetails off the main thread.
            if (journalEntity == null || isDataChanged(journalEntity, journalEntityPresent)) {
                // if user is creating a journal entry for first time (or)
                // If user is modifying  the journal entry and isDataChanged returned true
                new AsyncUpdateJournalDetails(journalEntityPresent, getActivity()).execute();
            } else {
                CgUtils.showLog(TAG, "====> This shows that isDataChanged returned false means data is not changed for Day Number : " + dayNumber);
            }
        }
        // super.onPause runs after the save is queued, while the views can still be read.
        super.onPause();
    }

    /**
     * Reads baby weight from its field, converts it from the chosen unit to the default baby
     * weight unit, and keeps the stored float when the text matches what was displayed for it.
     * Returns 0 for an empty field.
     */
    private float getBabyWeightVal() {
        CgUtils.showLog(TAG, "onpause: bWeight:Text - Day Number: " + dayNumber);
        String bWeight;
        bWeight = edtBabyWeight.getText().toString().trim();
        if (bWeight.length() != 0) {
            float babyWeightVal = Float.valueOf(bWeight);
            // No conversion when the chosen unit already is the default one.
            if (!CgUtils.babyWeightUnit.equals(getResources().getString(R.string.default_baby_weight_unit))) {
                babyWeightVal = CgUtils.convertWeight(getActivity(), babyWeightVal, CgUtils.babyWeightUnit,
                        getResources().getString(R.string.default_baby_weight_unit));
            }
            CgUtils.showLog(TAG, "updateJournal for Day:" + dayNumber + " if" + babyWeightVal);
            // Same rounding guard as in getWeightVal, for baby weight; grams are shown whole.
            if (journalEntity != null && bWeight.equals((CgUtils.babyWeightUnit.equals(getResources().getString(R.string.gm)) ? oneBWeiForm : oneDForm)
                    .format(CgUtils.convertWeight(getActivity(), journalEntity.getBABYWEIGHT(), getResources().getString(R.string.default_baby_weight_unit), CgUtils.babyWeightUnit)))) {
                // Restoring the exact stored float lets isDataChanged, which compares floats with
                // ==, see no change after unit rounding.
                babyWeightVal = journalEntity.getBABYWEIGHT();
            }
            return babyWeightVal;
        } else {
            return 0;
        }
    }

    /**
     * Reads baby length and converts through CgUtils.convertLength between the default length unit
     * and the chosen one; 0 for an empty field.
     */
    private float getBabyLengthVal() {
        String bLength;
        bLength = edtBabyLength.getText().toString().trim();
        if (bLength.length() != 0) {
            float babyLengthVal = Float.valueOf(bLength);
            if (!CgUtils.babyLengthUnit.equals(getResources().getString(R.string.default_baby_length_unit))) {
                babyLengthVal = CgUtils.convertLength(getActivity(), babyLengthVal,
                        getResources().getString(R.string.default_baby_length_unit), CgUtils.babyLengthUnit);
            }
            CgUtils.showLog(TAG, "updateJournal for Day: " + dayNumber + " if" + babyLengthVal);
            // Round-trip guard as in getWeightVal: text equal to the one-decimal display of the
            // stored length keeps the stored float.
            if (journalEntity != null && bLength.equals(oneDForm.format(CgUtils.convertLength(getActivity(), journalEntity.getBABYLENGTH(),
                    CgUtils.babyLengthUnit, getResources().getString(R.string.default_baby_length_unit))))) {
                babyLengthVal = journalEntity.getBABYLENGTH();
            }
            return babyLengthVal;
        } else {
            return 0;
        }
    }

    /**
     * Reads temperature and converts from the chosen unit to the default temperature unit; 0 for
     * an empty field.
     */
    private float getTempVal() {
        String temp;
        temp = edtTemp.getText().toString().trim();
        float tempVal;
        if (temp.length() != 0) {
            tempVal = Float.valueOf(temp);
            if (!CgUtils.tempUnit.equals(getResources().getString(R.string.default_temp_unit))) {
                tempVal = CgUtils.convertTemp(getActivity(), tempVal, CgUtils.tempUnit,
                        getResources().getString(R.string.default_temp_unit));
            }
            CgUtils.showLog(TAG, "updateJournal for Day Number: " + dayNumber + " if" + tempVal);
            // Round-trip guard: if the text matches the stored temperature converted to the chosen
            // unit and formatted with one decimal, the stored value is kept.
            if (journalEntity != null && temp.equals(oneDForm.format(CgUtils.convertTemp(getActivity(), journalEntity.getTEMPERATURE(),
                    getResources().getString(R.string.default_temp_unit), CgUtils.tempUnit)))) {
                tempVal = journalEntity.getTEMPERATURE();
            }
            return tempVal;
        } else {
            return 0;
        }

    }

    /**
     * Reads tummy size and converts through CgUtils.convertLength between the default tummy unit
     * and the chosen one; 0 for an empty field.
     */
    private float getTummyVal() {
        String tummySize;
        tummySize = edtTummySize.getText().toString().trim();
        if (tummySize.length() != 0) {
            float tummyVal = Float.valueOf(tummySize);
            if (!CgUtils.tummySizeUnit.equals(getResources().getString(R.string.default_tummy_unit))) {
                tummyVal = CgUtils.convertLength(getActivity(), tummyVal,
                        getResources().getString(R.string.default_tummy_unit), CgUtils.tummySizeUnit);
            }
            // Round-trip guard: text equal to the one-decimal display of the stored size keeps the
            // stored float.
            if (journalEntity != null && tummySize.equals(oneDForm.format(CgUtils.convertLength(getActivity(), journalEntity.getZTUMMY(),
                    CgUtils.tummySizeUnit, getResources().getString(R.string.default_tummy_unit))))) {
                tummyVal = journalEntity.getZTUMMY();
            }
            CgUtils.showLog(TAG, "====> TummyVal : " + tummyVal);
            return tummyVal;
        } else {
            return 0;
        }
    }

    /**
     * Reads weight and converts from the chosen unit to the default weight unit; 0 for an empty
     * field.
     */
    private float getWeightVal() {
        String weight;
        weight = edtWeight.getText().toString().trim();
        if (weight.length() != 0) {
            float weightVal = Float.valueOf(weight);
            if (!CgUtils.weightUnit.equals(getResources().getString(R.string.default_weight_unit))) {
                weightVal = CgUtils.convertWeight(getActivity(), weightVal, CgUtils.weightUnit,
                        getResources().getString(R.string.default_weight_unit));
            }
            CgUtils.showLog(TAG, "updateJournal for Day Number: " + dayNumber + " if weight: " + weightVal);
            // Keep the stored float when the field still shows what onLoadFinished displayed for
            // it in the selected unit, so reopening and leaving a day does not count as a change.
            // Example: a stored 150 lb is shown as "68" in kg; "68" matches, so 150 is saved again
            // and isDataChanged sees no difference.
            if (journalEntity != null && weight.equals(oneDForm.format(CgUtils.convertWeight(getActivity(), journalEntity.getZWEIGHT(),
                    getResources().getString(R.string.default_weight_unit), CgUtils.weightUnit)))) {
                weightVal = journalEntity.getZWEIGHT();
            }
            return weightVal;
        } else {
            return 0;
        }
    }

    /**
     * This method is to check whether journal entry is present or not
     */
    boolean isDataPresent() {
        CgUtils.showLog(TAG, "====> inside isDataPresent for Day Number: " + dayNumber);
        // True when an entry was loaded or anything was entered: text, a mood, a new photo or any
        // measurement. A day that was opened and left empty is never written, while a loaded entry
        // is written even after every field is cleared.
        if (journalEntity != null || txtThought.getText().toString().trim().length() > 0 || selectedMood != 0 || cameraUrl != null
                || edtWeight.getText().toString().trim().length() > 0
                || edtTummySize.getText().toString().trim().length() > 0
                || edtTemp.getText().toString().trim().length() > 0
                || edtBabyLength.getText().toString().trim().length() > 0
                || edtBabyWeight.getText().toString().trim().length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * This method is to check whether data is modified or not
     */
    boolean isDataChanged(JournalEntity journalEntityFromDB, JournalEntity journalEntityFromScreen) {
        // Starts as "changed" and is cleared only when every field matches.
        boolean isUpdateRequired = true;
        // Numbers are compared with ==, which is why the getters restore stored floats when the
        // text is unchanged. Photo paths match ignoring case, titles match exactly, and for both,
        // null and empty count as the same.
        if (journalEntityFromDB.getZTUMMY() == journalEntityFromScreen.getZTUMMY()
                && journalEntityFromDB.getZMOOD() == journalEntityFromScreen.getZMOOD()
                && journalEntityFromDB.getBABYLENGTH() == journalEntityFromScreen.getBABYLENGTH()
                && journalEntityFromDB.getBABYWEIGHT() == journalEntityFromScreen.getBABYWEIGHT()
                && journalEntityFromDB.getTEMPERATURE() == journalEntityFromScreen.getTEMPERATURE()
                && journalEntityFromDB.getZWEIGHT() == journalEntityFromScreen.getZWEIGHT()
                && (TextUtils.isEmpty(journalEntityFromDB.getZJOURNAL()) && TextUtils.isEmpty(journalEntityFromScreen.getZJOURNAL())
                || (!TextUtils.isEmpty(journalEntityFromDB.getZJOURNAL()) && !TextUtils.isEmpty(journalEntityFromScreen.getZJOURNAL())
                && journalEntityFromDB.getZJOURNAL().equalsIgnoreCase(journalEntityFromScreen.getZJOURNAL())))
                && (TextUtils.isEmpty(journalEntityFromDB.getZJOURNALTITLE()) && TextUtils.isEmpty(journalEntityFromScreen.getZJOURNALTITLE())
                || (!TextUtils.isEmpty(journalEntityFromDB.getZJOURNALTITLE()) && !TextUtils.isEmpty(journalEntityFromScreen.getZJOURNALTITLE())
                && journalEntityFromDB.getZJOURNALTITLE().equals(journalEntityFromScreen.getZJOURNALTITLE())))) {
            isUpdateRequired = false;
        }
        if (isUpdateRequired) {
            CgUtils.showLog(TAG, "====> inside isDataChanged for Day Number: " + dayNumber);
        }
        return isUpdateRequired;
    }

    /**
     * Installs one filter that rejects any edit whose result would not match regex: an optional
     * minus, up to three digits, and optionally a point with at most one digit.
     */
    private void setEditFilter(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only insertions are checked; deletions (end equal to start) always pass, so a
                // field can always be emptied.
                if (end > start) {
                    String destTxt = dest.toString();
                    // Builds the text as it would look after the edit, e.g. "12.3" with "4" typed
                    // at the end gives "12.34", which fails the one-decimal pattern.
                    String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                    if (!resultingTxt.matches(regex)) {
                        // An empty string drops the inserted characters and the field keeps its
                        // old text.
                        return "";
                    }
                }
                // Null accepts the source text unchanged.
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    /**
     * Same filter as setEditFilter but against regexWeight: up to four digits and a point with no
     * digits after it, so "1234." passes and "1234.5" is rejected.
     */
    private void setEditWeightFilter(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (end > start) {
                    String destTxt = dest.toString();
                    String resultingTxt = destTxt.substring(0, dstart) + source.subSequence(start, end) + destTxt.substring(dend);
                    if (!resultingTxt.matches(regexWeight)) {
                        return "";
                    }
                }
                return null;
            }
        };
        editText.setFilters(new InputFilter[]{filter});
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Any other request code is ignored.
        switch (requestCode) {
            // Opens the photo sheet only for CgUtils' storage request when the first permission is
            // granted.
            case CgUtils.STORAGE_PERMISSION_REQUEST:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Opens the same sheet the camera icon would have opened had the permission
                    // already been granted.
                    showBottomSheetDialog();
                }
                break;
        }
    }

    /**
     * Writes one entry on a background thread through JournalEntityDb.saveJournal; onPostExecute
     * does nothing.
     */
    class AsyncUpdateJournalDetails extends AsyncTask<Void, Void, Void> {

        /**
         * The entry to write, built by onPause; it hides the fragment's loaded journalEntity
         * inside this class.
         */
        JournalEntity journalEntity;
        /**
         * The context passed in by onPause, the activity at the time the task was created.
         */
        Context context;

        public AsyncUpdateJournalDetails(JournalEntity pjournalEntity, Context pcontext) {
            journalEntity = pjournalEntity;
            context = pcontext;
        }

        @Override
        protected Void doInBackground(Void... params) {
            CgUtils.showLog(TAG, "DoinBackground : " + journalEntity.getZJOURNAL() + " Day Number: " + dayNumber);
            // Runs on the AsyncTask worker thread, keeping the database write off the main thread.
            JournalEntityDb.saveJournal(journalEntity, context);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }
    }
}
