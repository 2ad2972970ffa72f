/*
 * Settings screen that shows and edits the stored due date, the baby's gender choice, measurement
 * units, three reminder times with their on/off switches and a background music track, and opens
 * feedback, share, rating and privacy pages. Every value lives in the default SharedPreferences
 * and is written through one editor that commits after each change. onCreate finds the views,
 * attaches listeners and only then loads preferences into them, so restoring a switch runs the
 * same handler as a tap. The two bottom sheets recompute their summary labels when dismissed, and
 * reminder scheduling and music playback are delegated to CgUtils.
 */
package com.cg.android.pregnancytracker.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsCallback;
import androidx.browser.customtabs.CustomTabsClient;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.PregnancyTrackerIntent;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The activity is its own click, checked-change and animation listener. onClick and
 * onCheckedChanged dispatch on the view id, so a new row or switch needs its id added to the
 * matching switch statement as well as a listener registration. The animation callbacks are empty.
 */
public class Settings extends AppCompatActivity implements View.OnClickListener, Animation.AnimationListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = Settings.class.getSimpleName();
    /**
     * Reminder type codes passed to showReminderTimePicker and compared in its onTimeSet callback
     * to pick the preference key, label and scheduler; only their distinctness matters.
     */
    private static final int DAILY_ARTICLE = 1;
    private static final int DAILY_JOURNAL = 2;
    private static final int WEEKLY_ARTICLE = 0;
    private RecyclerView recyclerViewUnit;
    /**
     * These flags are static, so they survive across instances of this activity within the
     * process. The units dialog's dismiss handler reads them to derive the unit label. They are
     * loaded from the stored units each time the dialog opens, and its rows' clicks update them.
     */
    public static boolean isWeightLbSelected = true;
    public static boolean isTummySizeInSelected = true;
    public static boolean isTempFerSelected = true;
    public static boolean isLengthInSelected = true;
    public static boolean ozSelected = true;
    public static boolean lbSelected = false;
    public static boolean gmSelected = false;
    /**
     * Request codes for startActivityForResult. onActivityResult acts only on SELECT_MUSIC, so the
     * feedback and share choosers, which both use SEND_US_FEEDBACK, have their results ignored.
     */
    private static final int SEND_US_FEEDBACK = 1000;
    private static final int SELECT_MUSIC = 111;
    /**
     * Formats every reminder label and parses it back in showReminderTimePicker; the fixed US
     * locale keeps the AM/PM marker the same on both sides, so a label such as "07:00 PM"
     * round-trips to 19:00.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
    private LinearLayout layoutDueDate,
            layoutIMHaving,
            layoutUnits,
            layoutReminders,
            layoutShareFeedback,
            layoutSharethisapp,
            layoutRateApp,
            layoutPrivacyPolicy,
            layoutSelectFromLibrary;
    private Toolbar mToolbar;
    private TextView txtPregSettings,
            txtMyDueDate,
            txtTheme,
            txtUnits,
            txtDueDateVal,
            txtIMHaving,
            txtUnitsVal,
            txtWeeklyReminder,
            txtRemindersSetting,
            txtDailyArticle,
            txtDailyJournal,
            txtDailyArticleTime,
            txtDailyJournalTime,
            txtWeeklyTime,
            txtVersionNumber,
            txtMusic, txtSelectMusicFromLibrary, txtPlayOnStart, txtShare, txtSendUsFeedback, txtRateOnPlayStore, txtShareThisApp, txtPrivacyPolicy, txtMusicTitle;
    /**
     * The single editor is reused for every write and each change is committed at once, so a later
     * read of sharedPreferences sees the new value immediately.
     */
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor sharedPreferencesEditor;
    private BottomSheetDialog mBottomSheetImHavingDialog;
    private BottomSheetDialog mBottomSheetUnitsDialog;
    private Calendar calendarDueDate;
    /**
     * Stored reminder times in epoch milliseconds, with 0 meaning none was chosen. They are filled
     * by setReminderVal and refreshed by onCheckedChanged; onTimeSet writes only the preferences,
     * and the time picker takes its starting time from the label instead.
     */
    private long dailyArticleReminder, dailyJournalReminder, weeklyArticleReminder;
    private Switch switchWeeklyReminder, switchDailyArticle, switchDailyJournal, switch_playonstart;
    private CustomTabsClient mClient;
    private CustomTabsSession mCustomTabsSession;
    /**
     * Page opened in a Custom Tab by the privacy policy row.
     */
    private String url = "https://www.appmaker.example/privacy/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        // Views must be found before listeners are attached and before any preference is loaded
        // into them, so these four calls come first. Because the reminder listeners are attached
        // here, the setChecked calls in setReminderVal later run onCheckedChanged just as a tap
        // would.
        initializeControls();
        initializeClickListener();
        initializeReminderControls();
        initializeReminderClickListener();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferencesEditor = sharedPreferences.edit();
        CgUtils.setToolBar(mToolbar, this, getResources().getString(R.string.action_settings));
        mToolbar.setNavigationIcon(R.drawable.nav_back_button);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        txtVersionNumber.setText(CgUtils.getVersionText(this));

        calendarDueDate = Calendar.getInstance();
        // When no due date is stored, one second before now is used, the same floor the date
        // picker sets as its minimum date.
        calendarDueDate.setTimeInMillis(sharedPreferences.getLong("dueDate", System.currentTimeMillis() - 1000));
        txtDueDateVal.setText(CgUtils.getFormattedDueDate(sharedPreferences.getLong("dueDate", System.currentTimeMillis() - 1000)));
        txtIMHaving.setText(getGenderText());
        // Shows the unit label written by the units sheet's dismiss handler; "US" is shown until
        // that sheet has been closed once.
        txtUnitsVal.setText(sharedPreferences.getString("unitType", "US"));
        setReminderVal();
        if (!sharedPreferences.getString("music_title", "").equals("")) {
            // The switch follows music_play. The play-on-start listener is already attached, so
            // checking it runs its checked branch and playback starts. An empty stored title means
            // no track was chosen, and the switch stays off.
            switch_playonstart.setChecked(sharedPreferences.getBoolean("music_play", false));
            txtMusicTitle.setText(sharedPreferences.getString("music_title", ""));
        }
        CgUtils.logFlurryEvent(TAG);
    }

    /**
     * Loads the three stored reminder times and enable flags into the labels and switches. A zero
     * time falls back to a fixed default on today's date: 7:00 PM for the journal, 10:00 AM for
     * the daily article and 9:00 AM for the weekly article. These defaults only reach the labels;
     * nothing is written to preferences here.
     */
    private void setReminderVal() {
        Calendar calendar = Calendar.getInstance();
        dailyJournalReminder = sharedPreferences.getLong("reminderDailyJournal", 0);
        dailyArticleReminder = sharedPreferences.getLong("reminderDailyArticle", 0);
        weeklyArticleReminder = sharedPreferences.getLong("reminderWeeklyArticle", 0);

        if (dailyJournalReminder != 0) {
            calendar.setTimeInMillis(dailyJournalReminder);
        } else {
            // Calendar.HOUR is the 12-hour field, so HOUR 7 with AM_PM set to PM gives 19:00,
            // formatted as "07:00 PM".
            calendar.set(Calendar.HOUR, 7);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.AM_PM, Calendar.PM);
        }

        String msg = sdf.format(calendar.getTime());
        txtDailyJournalTime.setText(msg);
        // A fresh Calendar for each reminder so a default does not inherit the fields set for the
        // previous one.
        calendar = Calendar.getInstance();
        if (dailyArticleReminder != 0) {
            calendar.setTimeInMillis(dailyArticleReminder);
        } else {
            calendar.set(Calendar.HOUR, 10);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.AM_PM, Calendar.AM);
        }

        msg = sdf.format(calendar.getTime());
        txtDailyArticleTime.setText(msg);
        calendar = Calendar.getInstance();
        if (weeklyArticleReminder != 0) {
            calendar.setTimeInMillis(weeklyArticleReminder);
        } else {
            calendar.set(Calendar.HOUR, 9);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.AM_PM, Calendar.AM);
        }

        msg = sdf.format(calendar.getTime());
        txtWeeklyTime.setText(msg);

        // Only a true flag checks a switch; a false flag leaves it as the layout set it. When
        // checking changes the state, onCheckedChanged runs, passes the stored time to the CgUtils
        // scheduler and commits the flag again.
        if (sharedPreferences.getBoolean("enableWeekReminder", false)) {
            switchWeeklyReminder.setChecked(true);
        }
        if (sharedPreferences.getBoolean("enableDailyArticleReminder", false)) {
            switchDailyArticle.setChecked(true);
        }
        if (sharedPreferences.getBoolean("enableDailyJournalReminder", false)) {
            switchDailyJournal.setChecked(true);
        }

    }

    /**
     * Rows route taps to onClick and the play-on-start switch goes to onCheckedChanged. The
     * reminder time labels and switches are wired separately in initializeReminderClickListener.
     */
    private void initializeClickListener() {
        layoutDueDate.setOnClickListener(this);
        layoutIMHaving.setOnClickListener(this);
        layoutUnits.setOnClickListener(this);
        layoutShareFeedback.setOnClickListener(this);
        layoutRateApp.setOnClickListener(this);
        layoutSharethisapp.setOnClickListener(this);
        layoutPrivacyPolicy.setOnClickListener(this);
        layoutReminders.setOnClickListener(this);
        layoutSelectFromLibrary.setOnClickListener(this);
        switch_playonstart.setOnCheckedChangeListener(this);
    }

    /**
     * Finds the views and applies the shared typefaces: section headings get the bold face, rows
     * the regular one. The reminder time labels and switches are found in
     * initializeReminderControls.
     */
    private void initializeControls() {
        mToolbar = findViewById(R.id.toolbar);
        txtPregSettings = findViewById(R.id.txtPregSettings);
        txtPregSettings.setTypeface(CgUtils.getDefaultBoldTypeface(this));

        txtMyDueDate = findViewById(R.id.txtMyDueDate);
        txtMyDueDate.setTypeface(CgUtils.getDefaultTypeface(this));

        txtTheme = findViewById(R.id.txtTheme);
        txtTheme.setTypeface(CgUtils.getDefaultTypeface(this));

        txtUnits = findViewById(R.id.txtUnits);
        txtUnits.setTypeface(CgUtils.getDefaultTypeface(this));

        layoutDueDate = findViewById(R.id.layoutDueDate);
        txtDueDateVal = findViewById(R.id.txtDueDateVal);
        txtDueDateVal.setTypeface(CgUtils.getDefaultTypeface(this));
        layoutIMHaving = findViewById(R.id.layoutIMHaving);
        txtIMHaving = findViewById(R.id.txtIMHaving);
        txtIMHaving.setTypeface(CgUtils.getDefaultTypeface(this));
        layoutUnits = findViewById(R.id.layoutUnits);
        txtUnitsVal = findViewById(R.id.txtUnitsVal);
        txtUnitsVal.setTypeface(CgUtils.getDefaultTypeface(this));

        txtRemindersSetting = findViewById(R.id.txtReminderSettings);
        txtRemindersSetting.setTypeface(CgUtils.getDefaultBoldTypeface(this));

        txtWeeklyReminder = findViewById(R.id.txtWeeklyReminder);
        txtWeeklyReminder.setTypeface(CgUtils.getDefaultTypeface(this));

        txtDailyArticle = findViewById(R.id.txtDailyArticle);
        txtDailyArticle.setTypeface(CgUtils.getDefaultTypeface(this));

        txtDailyJournal = findViewById(R.id.txtDailyJournal);
        txtDailyJournal.setTypeface(CgUtils.getDefaultTypeface(this));

        layoutShareFeedback = findViewById(R.id.layoutShareFeedback);
        layoutRateApp = findViewById(R.id.layoutRateApp);
        layoutSharethisapp = findViewById(R.id.layoutSharethisapp);
        layoutPrivacyPolicy = findViewById(R.id.layoutPrivacyPolicy);
        layoutReminders = findViewById(R.id.layoutReminders);

        txtVersionNumber = findViewById(R.id.txtVersionNumber);
        txtVersionNumber.setTypeface(CgUtils.getDefaultTypeface(this));

        layoutSelectFromLibrary = findViewById(R.id.layoutSelectFromLibrary);
        txtMusicTitle = findViewById(R.id.txtMusicTitle);
        txtMusicTitle.setTypeface(CgUtils.getDefaultTypeface(this));

        switch_playonstart = findViewById(R.id.switch_playonstart);

        txtMusic = findViewById(R.id.txtMusic);
        txtMusic.setTypeface(CgUtils.getDefaultBoldTypeface(this));

        txtSelectMusicFromLibrary = findViewById(R.id.txtSelectFromLibrary);
        txtSelectMusicFromLibrary.setTypeface(CgUtils.getDefaultTypeface(this));

        txtPlayOnStart = findViewById(R.id.txtPlayOnStart);
        txtPlayOnStart.setTypeface(CgUtils.getDefaultTypeface(this));

        txtShare = findViewById(R.id.txtShare);
        txtShare.setTypeface(CgUtils.getDefaultBoldTypeface(this));

        txtSendUsFeedback = findViewById(R.id.txtSendUsFeedback);
        txtSendUsFeedback.setTypeface(CgUtils.getDefaultTypeface(this));

        txtRateOnPlayStore = findViewById(R.id.txtRateApp);
        txtRateOnPlayStore.setTypeface(CgUtils.getDefaultTypeface(this));

        txtShareThisApp = findViewById(R.id.txtShareApp);
        txtShareThisApp.setTypeface(CgUtils.getDefaultTypeface(this));

        txtPrivacyPolicy = findViewById(R.id.txtPrivacyPolicy);
        txtPrivacyPolicy.setTypeface(CgUtils.getDefaultTypeface(this));

    }

    /**
     * Dispatches taps by view id; ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutDueDate:
                showDueDatePicker();
                break;
            case R.id.layoutIMHaving:
                showIMHavingBottomSheetDialog();
                break;
            case R.id.layoutUnits:
                showUnitsBottomSheetDialog();
                break;
            case R.id.txtDailyArticleTime:
                // The current label text is passed along so the picker opens at the time shown,
                // including a default time when none is stored.
                showReminderTimePicker(DAILY_ARTICLE, dailyArticleReminder, txtDailyArticleTime.getText().toString());
                break;
            case R.id.txtDailyJournalTime:
                showReminderTimePicker(DAILY_JOURNAL, dailyJournalReminder, txtDailyJournalTime.getText().toString());
                break;
            case R.id.txtWeeklyTime:
                showReminderTimePicker(WEEKLY_ARTICLE, weeklyArticleReminder, txtWeeklyTime.getText().toString());
                break;
            case R.id.layoutShareFeedback:
                startActivityForResult(Intent.createChooser(PregnancyTrackerIntent.getIntentForSendUsFeedback(this), "Send email via :"), SEND_US_FEEDBACK);
                break;
            case R.id.layoutSharethisapp:
                startActivityForResult(Intent.createChooser(PregnancyTrackerIntent.getIntentShareThisApp(), "Share app via :"), SEND_US_FEEDBACK);
                break;
            case R.id.layoutRateApp:
                startActivity(PregnancyTrackerIntent.getIntentForRateUsOnTheAppStore());
                // HAS_RATED is committed as soon as the store page is launched, whether or not a
                // rating is made.
                sharedPreferencesEditor.putBoolean(CgUtils.HAS_RATED, true);
                sharedPreferencesEditor.commit();
                break;
            case R.id.layoutPrivacyPolicy:
                // getSession may return null, in which case the builder makes a tab without a
                // session.
                CustomTabsIntent.Builder intentBuilder = new CustomTabsIntent.Builder(getSession());
                intentBuilder.setToolbarColor(getResources().getColor(R.color.colorPrimary)).setShowTitle(true);
                intentBuilder.setStartAnimations(this, R.anim.slide_in_right, R.anim.slide_out_left);
                intentBuilder.setExitAnimations(this, R.anim.slide_in_left, R.anim.slide_out_right);
                // The back-arrow drawable doubles as the tab's close button.
                Bitmap backButton = BitmapFactory.decodeResource(getResources(), R.drawable.nav_back_button);
                intentBuilder.setCloseButtonIcon(backButton);
                CustomTabsIntent customTabsIntent = intentBuilder.build();
                customTabsIntent.launchUrl(this, Uri.parse(url));
                break;
            case R.id.layoutSelectFromLibrary:
                // Without the permission this tap only requests it and does not open the picker.
                if (!CgUtils.checkPermission(this)) {
                    CgUtils.requestPermission(this);
                } else {
                    // ACTION_PICK on the external audio collection returns a content URI that
                    // onActivityResult turns into a title and path.
                    Intent intent = new Intent(Intent.ACTION_PICK,
                            MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(Intent.createChooser(intent, "Select Music"), SELECT_MUSIC);
                }
                break;
        }

    }

    /**
     * Builds the units bottom sheet: the static flags are set from the stored units, the adapter
     * shows one row per unit kind, and on dismiss the flags are folded into a US, Metric or Custom
     * label that is shown and committed as unitType.
     */
    private void showUnitsBottomSheetDialog() {
        mBottomSheetUnitsDialog = new BottomSheetDialog(this, 0);
        // The same reading of the stored units as the rows' toggles, so the summary follows them.
        CgUtils.getSelectedUnitTypes(this, sharedPreferences);
        isWeightLbSelected = !CgUtils.weightUnit.equals(getString(R.string.kg));
        isTummySizeInSelected = !CgUtils.tummySizeUnit.equals(getString(R.string.cm));
        isTempFerSelected = !CgUtils.tempUnit.equals(getString(R.string.tem_c));
        isLengthInSelected = !CgUtils.babyLengthUnit.equals(getString(R.string.cm));
        // Baby weight has three choices: gm and lb are matched by string and anything else counts
        // as ounces, so exactly one of the three flags is true here.
        gmSelected = CgUtils.babyWeightUnit.equals(getString(R.string.gm));
        lbSelected = CgUtils.babyWeightUnit.equals(getString(R.string.lb));
        ozSelected = !gmSelected && !lbSelected;
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog, null);
        recyclerViewUnit = view.findViewById(R.id.recyclerView);
        recyclerViewUnit.setHasFixedSize(true);
        recyclerViewUnit.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewUnit.setAdapter(new SettingUnitsItemAdapter(createUnitsItems(), this));
        mBottomSheetUnitsDialog.setContentView(view);
        mBottomSheetUnitsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                // design_bottom_sheet is the material library's container view inside the dialog;
                // its peek height is set to the list's height so the sheet opens showing the list
                // rather than the default peek.
                FrameLayout bottomSheet = d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setPeekHeight(recyclerViewUnit.getHeight());
            }
        });
        mBottomSheetUnitsDialog.show();
        mBottomSheetUnitsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String unitTypeVal;
                CgUtils.showLog(TAG, "ondismiss " + isWeightLbSelected + isTummySizeInSelected + isTempFerSelected + isLengthInSelected + ozSelected);
                // US needs all four inch-pound flags plus ounces or pounds for baby weight; Metric
                // needs all four metric flags plus grams. Any mix is Custom, for example kilograms
                // for weight with inches, Fahrenheit and ounces elsewhere.
                if (isWeightLbSelected && isTummySizeInSelected && isTempFerSelected && isLengthInSelected && (ozSelected || lbSelected)) {
                    unitTypeVal = getResources().getString(R.string.unit_us);
                    txtUnitsVal.setText(getResources().getString(R.string.unit_us));
                } else if (!isWeightLbSelected && !isTummySizeInSelected && !isTempFerSelected && !isLengthInSelected && gmSelected) {
                    unitTypeVal = getResources().getString(R.string.unit_metric);
                    txtUnitsVal.setText(getResources().getString(R.string.unit_metric));
                } else {
                    unitTypeVal = getResources().getString(R.string.unit_custom);
                    txtUnitsVal.setText(getResources().getString(R.string.unit_custom));
                }
                // The label is committed every time the sheet closes, even if no row was changed.
                sharedPreferencesEditor.putString("unitType", unitTypeVal);
                sharedPreferencesEditor.commit();
                mBottomSheetUnitsDialog = null;
            }
        });
    }

    /**
     * The ids 0 to 4 give the row order weight, tummy size, temperature, baby length and baby
     * weight, which the adapter receives together with this activity.
     */
    private List<SettingUnitsItem> createUnitsItems() {
        List<SettingUnitsItem> items = new ArrayList<>();
        items.add(new SettingUnitsItem(0, getResources().getString(R.string.weight)));
        items.add(new SettingUnitsItem(1, getResources().getString(R.string.tummy_size)));
        items.add(new SettingUnitsItem(2, getResources().getString(R.string.temperature)));
        items.add(new SettingUnitsItem(3, getResources().getString(R.string.baby_length)));
        items.add(new SettingUnitsItem(4, getResources().getString(R.string.baby_weight)));
        return items;
    }

    /**
     * The gender sheet's adapter gets this activity and the option list from CgUtils; the choice
     * is read back from preferences when the sheet closes.
     */
    private void showIMHavingBottomSheetDialog() {
        mBottomSheetImHavingDialog = new BottomSheetDialog(this, 0);
        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.bottom_sheet_dialog, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SettingImHavingItemAdapter(this, CgUtils.getSettingsGenderItemList(this)));
        mBottomSheetImHavingDialog.setContentView(view);
        mBottomSheetImHavingDialog.show();

        mBottomSheetImHavingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Re-reads youAreHaving, so the label shows whatever the sheet stored. Choosing
                // twins also opens CgUtils's message dialog.
                txtIMHaving.setText(getGenderText());
                if (getGenderText().equals(getResources().getString(R.string.twins))) {
                    CgUtils.showMessageDialog(Settings.this);
                }
                mBottomSheetImHavingDialog = null;
            }
        });
    }

    /**
     * Opens a 12-hour time picker for one reminder. The chosen time is stored as today's date at
     * that hour and minute, the matching label updated, and the reminder rescheduled through
     * CgUtils only when its enable flag is on; a disabled reminder keeps just the new time.
     */
    private void showReminderTimePicker(final int reminderType, long reminderTime, String reminderVal) {
        final Calendar calendar = Calendar.getInstance();
        if (reminderTime != 0) {
            calendar.setTimeInMillis(reminderTime);
        }
        TimePickerDialog timePickerDialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minuteOfHour) {

                // A fresh Calendar for today, so the stored value carries today's date: picking
                // 21:30 stores today at 21:30:00.000 and the label becomes "09:30 PM".
                Calendar toSet = Calendar.getInstance();
                toSet.set(Calendar.HOUR_OF_DAY, hourOfDay);
                toSet.set(Calendar.MINUTE, minuteOfHour);
                toSet.set(Calendar.SECOND, 0);
                toSet.set(Calendar.MILLISECOND, 0);
                String msg = sdf.format(toSet.getTime());
                if (reminderType == WEEKLY_ARTICLE) {
                    sharedPreferencesEditor.putLong("reminderWeeklyArticle", toSet.getTimeInMillis());
                    sharedPreferencesEditor.commit();
                    txtWeeklyTime.setText(msg);
                    if (sharedPreferences.getBoolean("enableWeekReminder", false)) {
                        // Passes false, the value onCheckedChanged passes when a switch is turned
                        // on, so the reminder is scheduled at the new time; CURRENT_WEEK defaults
                        // to 1 when unset.
                        CgUtils.setWeeklyReminder(toSet.getTimeInMillis(), Settings.this, false, sharedPreferences.getInt(CgUtils.CURRENT_WEEK, 1));
                    }
                } else if (reminderType == DAILY_ARTICLE) {
                    sharedPreferencesEditor.putLong("reminderDailyArticle", toSet.getTimeInMillis());
                    sharedPreferencesEditor.commit();
                    txtDailyArticleTime.setText(msg);
                    if (sharedPreferences.getBoolean("enableDailyArticleReminder", false)) {
                        // Same call shape as the weekly branch, with CURRENT_DAY defaulting to 1
                        // when unset.
                        CgUtils.setDailyArticleReminder(toSet.getTimeInMillis(), Settings.this, false, sharedPreferences.getInt(CgUtils.CURRENT_DAY, 1));
                    }
                } else if (reminderType == DAILY_JOURNAL) {
                    sharedPreferencesEditor.putLong("reminderDailyJournal", toSet.getTimeInMillis());
                    sharedPreferencesEditor.commit();
                    txtDailyJournalTime.setText(msg);
                    if (sharedPreferences.getBoolean("enableDailyJournalReminder", false)) {
                        CgUtils.setDailyJournalReminder(toSet.getTimeInMillis(), Settings.this, false);
                    }
                }
            }
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        // The picker is first built from the stored time, or now when none, and then reset here to
        // the label's time. Parsing "hh:mm a" yields a date on the epoch day with that wall time,
        // so only HOUR_OF_DAY and MINUTE are taken from it: "10:00 AM" gives 10 and 0.
        Date date = null;
        try {
            date = sdf.parse(reminderVal);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        timePickerDialog.updateTime(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        timePickerDialog.show();
    }

    /**
     * These listeners are attached before setReminderVal runs, so restoring a checked switch there
     * goes through onCheckedChanged.
     */
    private void initializeReminderClickListener() {
        txtWeeklyTime.setOnClickListener(this);
        txtDailyArticleTime.setOnClickListener(this);
        txtDailyJournalTime.setOnClickListener(this);
        switchWeeklyReminder.setOnCheckedChangeListener(this);
        switchDailyArticle.setOnCheckedChangeListener(this);
        switchDailyJournal.setOnCheckedChangeListener(this);
    }

    private void initializeReminderControls() {
        txtWeeklyTime = findViewById(R.id.txtWeeklyTime);
        txtWeeklyTime.setTypeface(CgUtils.getDefaultTypeface(this));

        txtDailyArticleTime = findViewById(R.id.txtDailyArticleTime);
        txtDailyArticleTime.setTypeface(CgUtils.getDefaultTypeface(this));

        txtDailyJournalTime = findViewById(R.id.txtDailyJournalTime);
        txtDailyJournalTime.setTypeface(CgUtils.getDefaultTypeface(this));

        switchWeeklyReminder = findViewById(R.id.switchWeeklyReminder);
        switchDailyArticle = findViewById(R.id.switchDailyArticle);
        switchDailyJournal = findViewById(R.id.switchDailyJournal);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Handles the three reminder switches and the play-on-start switch. For a reminder it reads
     * the stored time, or 0 when none, calls the matching CgUtils scheduler with !isChecked as its
     * third argument, so turning off passes true and turning on passes false, then commits the
     * enable flag.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchWeeklyReminder:
                // The field is refreshed here so it matches any time picked since the screen
                // loaded.
                weeklyArticleReminder = sharedPreferences.getLong("reminderWeeklyArticle", 0);
                CgUtils.setWeeklyReminder(weeklyArticleReminder, Settings.this, !isChecked, sharedPreferences.getInt(CgUtils.CURRENT_WEEK, 1));
                sharedPreferencesEditor.putBoolean("enableWeekReminder", isChecked);
                sharedPreferencesEditor.commit();
                break;
            case R.id.switchDailyArticle:
                dailyArticleReminder = sharedPreferences.getLong("reminderDailyArticle", 0);
                CgUtils.setDailyArticleReminder(dailyArticleReminder, Settings.this, !isChecked, sharedPreferences.getInt(CgUtils.CURRENT_DAY, 1));
                sharedPreferencesEditor.putBoolean("enableDailyArticleReminder", isChecked);
                sharedPreferencesEditor.commit();
                break;
            case R.id.switchDailyJournal:
                dailyJournalReminder = sharedPreferences.getLong("reminderDailyJournal", 0);
                CgUtils.setDailyJournalReminder(dailyJournalReminder, Settings.this, !isChecked);
                sharedPreferencesEditor.putBoolean("enableDailyJournalReminder", isChecked);
                sharedPreferencesEditor.commit();
                break;
            case R.id.switch_playonstart:
                // Turning off clears music_play and stops playback; the stored track and title
                // stay for a later switch-on.
                if (!isChecked) {
                    CgUtils.showLog(TAG, "===>player switch turned off");
                    sharedPreferencesEditor.putBoolean("music_play", false);
                    sharedPreferencesEditor.commit();
                    CgUtils.stopMusic();
                } else {
                    // music and music_title are rewritten with their current values, so switching
                    // on replays the last chosen track. With no track chosen both stay empty and
                    // the title label is cleared.
                    sharedPreferencesEditor.putString("music", sharedPreferences.getString("music", ""));
                    sharedPreferencesEditor.putString("music_title", sharedPreferences.getString("music_title", ""));
                    sharedPreferencesEditor.putBoolean("music_play", true);
                    sharedPreferencesEditor.putBoolean("music_selected_by_user", true);
                    sharedPreferencesEditor.commit();
                    txtMusicTitle.setText(sharedPreferences.getString("music_title", ""));
                    CgUtils.playMusic(this);
                    CgUtils.showLog(TAG, "===>Music started");
                }
                break;
        }

    }

    /**
     * Returns a session for the privacy tab. With no client it returns null; otherwise it creates
     * one session with a NavigationCallback the first time and reuses it after that.
     */
    private CustomTabsSession getSession() {
        if (mClient == null) {
            mCustomTabsSession = null;
        } else if (mCustomTabsSession == null) {
            mCustomTabsSession = mClient.newSession(new NavigationCallback());
        }
        return mCustomTabsSession;
    }

    /**
     * Maps youAreHaving to a label: 1 boy, 2 girl, 3 twins, and 0 or any other value to the
     * don't-know text.
     */
    private String getGenderText() {
        Resources resources = getResources();
        int genderText;
        switch (sharedPreferences.getInt("youAreHaving", 0)) {
            case 1:
                genderText = R.string.aboy;
                break;

            case 2:
                genderText = R.string.agirl;
                break;

            case 3:
                genderText = R.string.twins;
                break;

            default:
                genderText = R.string.idntknw;
                break;
        }
        return resources.getString(genderText);
    }

    /**
     * Static, so it holds no reference to the activity; it only logs each navigation event code
     * from the Custom Tab.
     */
    private static class NavigationCallback extends CustomTabsCallback {
        @Override
        public void onNavigationEvent(int navigationEvent, Bundle extras) {
            Log.w(TAG, "onNavigationEvent: Code = " + navigationEvent);
        }
    }

    /**
     * Opens a date picker for the due date, starting at the stored date or today. Selection is
     * limited to now through 273 days from today, and the chosen day is stored at local midnight.
     */
    private void showDueDatePicker() {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(sharedPreferences.getLong("dueDate", System.currentTimeMillis()));
        // Latest selectable due date is 273 days from today
        Calendar latestDueDate = Calendar.getInstance();
        latestDueDate.add(Calendar.DAY_OF_MONTH, 273);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this,
                R.style.date_picker_dialog, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // set(year, month, day) keeps the old time of day, so the time fields are cleared
                // below; HOUR 0 with AM gives 00:00:00.000 on the chosen day.
                calendar.set(year, monthOfYear, dayOfMonth);
                calendar.set(Calendar.HOUR, 0);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.set(Calendar.AM_PM, Calendar.AM);
                sharedPreferencesEditor.putLong("dueDate", calendar.getTimeInMillis());
                sharedPreferencesEditor.commit();
                // Rereads the value just committed, so the label shows exactly what was stored.
                txtDueDateVal.setText(CgUtils.getFormattedDueDate(sharedPreferences.getLong("dueDate", System.currentTimeMillis() - 1000)));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        // One second before now, so today stays selectable.
        datePickerDialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
        datePickerDialog.getDatePicker().setMaxDate(latestDueDate.getTimeInMillis());

        datePickerDialog.setTitle("");
        datePickerDialog.show();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Only SELECT_MUSIC results are handled. A chosen track has its title and file path read
     * through CgUtils, all four music keys committed and playback started; any other result,
     * including a cancelled picker, clears the keys, unchecks the switch and shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_MUSIC) {
            Uri musicUri;
            if (Activity.RESULT_OK == resultCode) {
                musicUri = data.getData();
                String title = CgUtils.getTitle(musicUri, this);
                String path = CgUtils.getPathWithMediaStore(this, musicUri);
                CgUtils.showLog(TAG, "music " + path);
                CgUtils.showLog(TAG, "title " + title);
                sharedPreferencesEditor.putString("music", path);
                sharedPreferencesEditor.putString("music_title", title);
                sharedPreferencesEditor.putBoolean("music_play", true);
                sharedPreferencesEditor.putBoolean("music_selected_by_user", true);
                sharedPreferencesEditor.commit();
                txtMusicTitle.setText(title);
                // If the switch was off, checking it runs the play-on-start branch of
                // onCheckedChanged, which commits the same flags from the values just written.
                switch_playonstart.setChecked(true);
                CgUtils.playMusic(this);
            } else {
                sharedPreferencesEditor.putString("music", "");
                sharedPreferencesEditor.putString("music_title", "");
                sharedPreferencesEditor.putBoolean("music_play", false);
                sharedPreferencesEditor.putBoolean("music_selected_by_user", false);
                sharedPreferencesEditor.commit();
                // If the switch was on, unchecking it runs the switch-off branch of
                // onCheckedChanged, which stops playback.
                switch_playonstart.setChecked(false);
                Toast.makeText(this, "No song selected", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
