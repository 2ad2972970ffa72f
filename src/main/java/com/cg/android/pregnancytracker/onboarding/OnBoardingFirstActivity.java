/*
 * Runs the first onboarding screen, which collects either the expected due date or the first day
 * of the last period, then saves the resulting due date and default measurement units to the
 * default SharedPreferences. onCreate plays an intro of circle pulses under a congratulations
 * heading and starts two delayed tasks: displayCalendar fades in the date row, Next button and
 * mode toggle after 1.5 s, and swapText changes the heading to the due-date question after 3 s.
 * The toggle's current label is what the click handler, the fade listener and the date picker
 * branch on, while entryMode only gates the heading swap and the due-date line. Tapping the toggle
 * fades the layout out, and the fade's end listener rebuilds the screen for the other mode before
 * displayCalendar brings the controls back. Picked dates flow through setPeriodDueDate or
 * setPeriodDueDateText into calendarDueDate and setButtonText, whose label then decides whether
 * Next leads to YouAreHaving or straight to HomeActivity.
 */
package com.cg.android.pregnancytracker.onboarding;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.home.HomeActivity;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.imageutils.AsyncTask;
import com.cg.android.pregnancytracker.utils.uiutils.CgDatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Acts as the one click listener for the Next button, the mode toggle and the date text; the first
 * two are wired in setDueDate and again when the due-date picker opens, the date text in onCreate.
 */
public class OnBoardingFirstActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Bounds for the last-period picker: the earliest is today minus CgUtils.DAY_COUNT days and
     * the latest today minus 7 days, recomputed each time they are needed.
     */
    private Calendar minPeriodDate, maxPeriodDate;
    /**
     * One editor is reused for every write, and each group of puts is followed by commit(), which
     * writes synchronously.
     */
    private SharedPreferences.Editor sharedPreferencesEditor;
    private ImageView imgCircle1, imgCircle2, imgCircle3;
    private TextSwitcher textSwitcher;
    private TextView txtDueDate, txtIdontKnowMyDueDate, txtCongratulations, txtWhenIsYourDueDate, txtEnterDate;
    private Button btnNext;
    private LinearLayout calendarLayout, mainLayout;
    /**
     * changedDate is a scratch calendar for last period plus CgUtils.DAY_COUNT days;
     * calendarDueDate is the value stored under dueDate when Next is pressed, reset to now plus
     * 244 days by setDueDate and overwritten by each picked date.
     */
    private Calendar changedDate,calendarDueDate;
    /**
     * Loaded once in onCreate and shared: myFadeInAnimation is started on several views at once,
     * and myFadeOutAnimation gets its listener and fill mode swapped depending on which action
     * started it.
     */
    private Animation myFadeInAnimation, myFadeOutAnimation, mySlideUpAnimation;
    /**
     * Runs when the main layout has faded out after a toggle tap and rebuilds the screen for the
     * other mode while the controls are hidden.
     */
    private Animation.AnimationListener activityFadeOutAnimationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {
            CgUtils.showLog(TAG, "inAnimation start");
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            CgUtils.showLog(TAG, "inAnimation repeat");
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            CgUtils.showLog(TAG, "inAnimation end");
            // The label has not flipped yet, so it still names the tapped action; this branch
            // switches the screen to asking for the last period.
            if (txtIdontKnowMyDueDate.getText().equals(getString(R.string.idntknwduedate))) {
                CgUtils.showLog(TAG,"---------1");
                calendarLayout.setVisibility(View.INVISIBLE);
                btnNext.setVisibility(View.INVISIBLE);
                // Green marks the button as ready, because setLastPeriodDefaultDate below fills in
                // a date at once, so Next is not blocked by the placeholder in this mode.
                btnNext.setBackgroundResource(R.drawable.rounded_green);
                // With the out animation cleared, the heading changes without the slide-up
                // fade-out.
                textSwitcher.setOutAnimation(null);
                textSwitcher.setText("");
                textSwitcher.setText(getResources().getString(R.string.when_was_the_first_day_of_your_last_period));
                // Fades the calendar, button and toggle back in after 1.5 s. entryMode is already 1
                // here, so the due-date line is shown too.
                new displayCalendar().execute();
                setLastPeriodDefaultDate();

                txtIdontKnowMyDueDate.setText(getResources().getString(R.string.ialreadyknwmyduedate));
                // Stays hidden until displayCalendar fades it in with its new label.
                txtIdontKnowMyDueDate.setVisibility(View.INVISIBLE);

            } else if (txtIdontKnowMyDueDate.getText().equals(getString(R.string.ialreadyknwmyduedate))) {
                CgUtils.showLog(TAG,"---------2");
                calendarLayout.setVisibility(View.INVISIBLE);
                btnNext.setVisibility(View.INVISIBLE);
                textSwitcher.setText("");
                textSwitcher.setText(getResources().getString(R.string.whenisyourduedate));
                txtDueDate.setVisibility(View.INVISIBLE);
                btnNext.setBackgroundResource(R.drawable.rounded_gray);
                // Restoring the placeholder makes the Next handler return early until a new due
                // date is picked, matching the gray button.
                txtEnterDate.setText(getResources().getString(R.string.enter_date));
                new displayCalendar().execute();
                txtIdontKnowMyDueDate.setText(getResources().getString(R.string.idntknwduedate));
                txtIdontKnowMyDueDate.setVisibility(View.INVISIBLE);
                // Resets calendarDueDate to now plus 244 days, dropping the date derived from the
                // last period, and re-attaches the click listeners.
                setDueDate();

            }

        }
    };
    private final static String TAG = OnBoardingFirstActivity.class.getSimpleName();
    /**
     * Attached to the fade-out only when Next carries the next label; fillAfter keeps the layout
     * hidden while YouAreHaving starts.
     */
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            Intent intent = new Intent(OnBoardingFirstActivity.this, YouAreHaving.class);
            startActivity(intent);

        }
    };

    /**
     * Used only as the heading's out animation.
     */
    private Animation mySlideUpFadeOutAnimation;
    /**
     * Starts at 0 for due-date mode; onClick sets it before the fade begins, so the delayed tasks
     * see the new mode even if they fire during the fade.
     */
    private int entryMode=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        CgUtils.showLog(TAG,"onCreate");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_first);


        // Held for the activity's whole life; nothing is written until Next is pressed.
        sharedPreferencesEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        imgCircle1 = (ImageView) findViewById(R.id.imgCircle1);
        imgCircle2 = (ImageView) findViewById(R.id.imgCircle2);
        imgCircle3 = (ImageView) findViewById(R.id.imgCircle3);

        textSwitcher = (TextSwitcher) findViewById(R.id.switcher);
        calendarLayout = (LinearLayout) findViewById(R.id.calenderLayout);
        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setTypeface(CgUtils.getDefaultTypeface(this));
        mainLayout = (LinearLayout) findViewById(R.id.layoutMainOnBoarding);
        txtIdontKnowMyDueDate = (TextView) findViewById(R.id.txt_i_dont_know_my_dueDate);
        txtIdontKnowMyDueDate.setTypeface(CgUtils.getDefaultTypeface(this));
        changedDate =  Calendar.getInstance();
        calendarDueDate=Calendar.getInstance();
        txtDueDate= (TextView) findViewById(R.id.txt_due_date);
        txtDueDate.setTypeface(CgUtils.getDefaultBoldTypeface(this));
        txtCongratulations = (TextView) findViewById(R.id.txtCongratulations);
        txtCongratulations.setTypeface(CgUtils.getDefaultTypeface(this));
        txtWhenIsYourDueDate = (TextView) findViewById(R.id.txtWhenIsYourDueDate);
        txtWhenIsYourDueDate.setTypeface(CgUtils.getDefaultTypeface(this));
        txtEnterDate = (TextView) findViewById(R.id.txtEnterDate);
        txtEnterDate.setTypeface(CgUtils.getDefaultTypeface(this));

        txtEnterDate.setOnClickListener(this);

        myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        mySlideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);

        mySlideUpFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up_fade_out);
        myFadeOutAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_out);

        textSwitcher.setInAnimation(mySlideUpAnimation);
        textSwitcher.setOutAnimation(mySlideUpFadeOutAnimation);

        // First heading; swapText replaces it 3 s later unless the mode has changed.
        textSwitcher.setText(getResources().getString(R.string.congratulations));

        // Each circle gets two animators started together: a scale-in from 0 to full size running
        // from 1.5 s to 2 s, then a fade to alpha 0 from 2 s to 2.5 s, so the circles pop up and
        // then vanish.
        performCircleAnimations(imgCircle1).start();
        performCircleAnimations(imgCircle2).start();
        performCircleAnimations(imgCircle3).start();
        performCircleFadeOutAnimations(imgCircle1).start();
        performCircleFadeOutAnimations(imgCircle2).start();
        performCircleFadeOutAnimations(imgCircle3).start();

        // Both delays count from here: the controls appear at 1.5 s and the heading changes at 3
        // s.
        new swapText().execute();
        new displayCalendar().execute();

        // Sets the initial due-date default and wires the Next button and toggle clicks.
        setDueDate();


        CgUtils.logFlurryEvent(TAG);
 }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        CgUtils.showLog(TAG,"onPostCreate");
        super.onPostCreate(savedInstanceState);
        CgUtils.hideNavBar(this);
    }

    @Override
    protected void onResume() {
        CgUtils.showLog(TAG,"onresume");
        super.onResume();

    }

    /**
     * Builds, without starting, an animator that scales the view from 0 to 1 on both axes while
     * taking alpha to 1, over 500 ms after a 1.5 s delay.
     */
    private ObjectAnimator performCircleAnimations(View targetView) {
        final ObjectAnimator alphaAndScale = ObjectAnimator.ofPropertyValuesHolder(
                targetView,
                PropertyValuesHolder.ofFloat("alpha", 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 0.0f, 1.0f),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 0.0f, 1.0f)
        );
        alphaAndScale.setDuration(500);
        alphaAndScale.setInterpolator(new DecelerateInterpolator());
        alphaAndScale.setStartDelay(1500);
        return alphaAndScale;
    }

    /**
     * Takes alpha from its current value to 0 over 500 ms after a 2 s delay, so it begins just as
     * the scale-in ends.
     */
    private ObjectAnimator performCircleFadeOutAnimations(View targetView) {
        final ObjectAnimator imageviewAlphaAnim = ObjectAnimator.ofFloat(targetView, View.ALPHA, 0);
        imageviewAlphaAnim.setDuration(500);
        imageviewAlphaAnim.setInterpolator(new DecelerateInterpolator());
        imageviewAlphaAnim.setStartDelay(2000);
        return imageviewAlphaAnim;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNext:
                // The placeholder text means no date has been picked yet in due-date mode, so Next
                // does nothing.
                if (txtEnterDate.getText().toString().equals(getResources().getString(R.string.enter_date))) {
                    return;
                }

                // Saves the due date as epoch milliseconds with default units for weight, tummy
                // size, temperature, baby length and baby weight, before either route is taken.
                sharedPreferencesEditor.putLong("dueDate",calendarDueDate.getTimeInMillis());
                sharedPreferencesEditor.putString("weight",getResources().getString(R.string.lb));
                sharedPreferencesEditor.putString("tummysize",getResources().getString(R.string.in));
                sharedPreferencesEditor.putString("temperature",getResources().getString(R.string.tem_f));
                sharedPreferencesEditor.putString("babylength",getResources().getString(R.string.in));
                sharedPreferencesEditor.putString("babtyweigh",getResources().getString(R.string.oz));
                sharedPreferencesEditor.commit();
                // setButtonText set this label from the due date, so it picks the route: next
                // fades out and opens YouAreHaving from the fade listener, and any other label
                // marks first launch done and opens HomeActivity at once.
                if (btnNext.getText().equals(getResources().getString(R.string.next))) {
                    myFadeOutAnimation.setFillAfter(true);
                    myFadeOutAnimation.setAnimationListener(animationListener);
                    mainLayout.startAnimation(myFadeOutAnimation);
                }
                else {
                    sharedPreferencesEditor.putBoolean("isfirstlaunch",false);
                    sharedPreferencesEditor.commit();
                    startActivity(new Intent(OnBoardingFirstActivity.this, HomeActivity.class));
                }
                // Runs on both routes, after the new activity has been requested.
                sharedPreferencesEditor.putInt(CgUtils.VERSION_CODE, 0);
                sharedPreferencesEditor.commit();
                break;
            // The two checks are written separately, but the label only changes when the fade
            // ends, so one tap matches at most one of them.
            case R.id.txt_i_dont_know_my_dueDate:
                if (txtIdontKnowMyDueDate.getText().equals(getResources().getString(R.string.idntknwduedate))) {
                    // entryMode 1 marks last-period mode; displayCalendar reveals txtDueDate only then.
                    entryMode=1;
                    // fillAfter is off so the layout returns to full alpha once the fade ends; the
                    // listener then hides the controls and displayCalendar fades them back.
                    myFadeOutAnimation.setFillAfter(false);
                    mainLayout.startAnimation(myFadeOutAnimation);
                    myFadeOutAnimation.setAnimationListener(activityFadeOutAnimationListener);
                }
                if (txtIdontKnowMyDueDate.getText().equals(getResources().getString(R.string.ialreadyknwmyduedate))) {
                    entryMode=0;
                    CgUtils.showLog(TAG,"Inside i already know");
                    myFadeOutAnimation.setFillAfter(false);
                    mainLayout.startAnimation(myFadeOutAnimation);
                    myFadeOutAnimation.setAnimationListener(activityFadeOutAnimationListener);
                }
                break;
            case R.id.txtEnterDate:
                showCalendarDatePickerDialog();
                break;
        }
    }

    /**
     * Sets the default last period to the current date - 7 days
     * and derives the due date from it.
     */
    private void setLastPeriodDefaultDate() {
        // Also refreshes the picker bounds, so a later last-period dialog agrees with this
        // default.
        maxPeriodDate = Calendar.getInstance();
        minPeriodDate = Calendar.getInstance();
        maxPeriodDate.add(Calendar.DAY_OF_MONTH, -7);
        minPeriodDate.add(Calendar.DAY_OF_MONTH, -CgUtils.DAY_COUNT);
        CgUtils.showLog(TAG, "===> maxPeriodDate: " + maxPeriodDate.getTimeInMillis());
        setPeriodDueDate(maxPeriodDate.get(Calendar.YEAR), maxPeriodDate.get(Calendar.MONTH), maxPeriodDate.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Treats the given date as the first day of the last period: the due date is that date plus
     * CgUtils.DAY_COUNT days at midnight, shown in txtDueDate, while txtEnterDate shows the period
     * date itself; a period date 7 days ago gives a due date DAY_COUNT minus 7 days from today.
     */
    private void setPeriodDueDate(int year, int monthOfYear, int dayOfMonth) {
        // Keeps the current time of day, which is harmless since only its date is formatted.
        Calendar lastPeriod = Calendar.getInstance();
        lastPeriod.set(Calendar.YEAR, year);
        lastPeriod.set(Calendar.MONTH, monthOfYear);
        lastPeriod.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        CgUtils.showLog(TAG, "DueDate: " + year + " " + monthOfYear + " " + dayOfMonth);
        changedDate.set(Calendar.YEAR, year);
        changedDate.set(Calendar.MONTH, monthOfYear);
        changedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        // Adding to DAY_OF_YEAR carries over month and year ends.
        changedDate.add(Calendar.DAY_OF_YEAR, CgUtils.DAY_COUNT);

        calendarDueDate.set(Calendar.YEAR, changedDate.get(Calendar.YEAR));
        calendarDueDate.set(Calendar.MONTH, changedDate.get(Calendar.MONTH));
        calendarDueDate.set(Calendar.DAY_OF_MONTH, changedDate.get(Calendar.DAY_OF_MONTH));

        //set time to 00:00:00:00
        calendarDueDate.set(Calendar.HOUR, 0);
        calendarDueDate.set(Calendar.MINUTE, 0);
        calendarDueDate.set(Calendar.SECOND, 0);
        calendarDueDate.set(Calendar.MILLISECOND, 0);
        // HOUR is the 12-hour field, so AM_PM must also be set to AM for the time to land on
        // midnight rather than noon.
        calendarDueDate.set(Calendar.AM_PM, Calendar.AM);

        // The US locale keeps month names in English whatever the device language.
        SimpleDateFormat lastPeriodTextFormat = new SimpleDateFormat("MMMM d, y",Locale.US);
        txtDueDate.setText(getResources().getString(R.string.due_date) + lastPeriodTextFormat.format(calendarDueDate.getTime()));
        txtEnterDate.setText(getResources().getString(R.string.left_dash)+lastPeriodTextFormat.format(lastPeriod.getTime())+getResources().getString(R.string.right_dash));
        // The button label follows the derived due date.
        setButtonText(calendarDueDate.getTimeInMillis());
     }

    /**
     * Default for due-date mode is now plus 244 days, keeping the current time of day; it is what
     * gets saved if Next proceeds before any date is picked.
     */
    private void setDueDate() {
        calendarDueDate = Calendar.getInstance();
        calendarDueDate.add(Calendar.DAY_OF_YEAR, 244);
        btnNext.setOnClickListener(this);
        txtIdontKnowMyDueDate.setOnClickListener(this);
    }

    /**
     * Compares the value CgUtils.getDifferenceBetweenDate returns from now to the given time
     * against 167: a result of 200 sets the start label, while 167 or less sets next, and onClick
     * routes by that label.
     */
    private void setButtonText(long selectedDate) {
        long daysLeft = CgUtils.getDifferenceBetweenDate(System.currentTimeMillis(), selectedDate);
        if (daysLeft > 167) {
            btnNext.setText(getResources().getString(R.string.start));
        } else {
            btnNext.setText(getResources().getString(R.string.next));
        }
    }

    /**
     * Opens one of two pickers, chosen by the toggle's label, both preset to now plus 244 days;
     * the date row is hidden while the dialog is up and brought back by the dismiss listener.
     */
    private void showCalendarDatePickerDialog() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 244);
        CgDatePickerDialog cgdatepickerdialog;

        // Due-date mode: the pick is the due date itself and may range from today to 273 days
        // ahead.
        if (txtIdontKnowMyDueDate.getText().equals(getString(R.string.idntknwduedate))) {
            calendarLayout.setVisibility(View.INVISIBLE);
            Calendar maxCal = Calendar.getInstance();
            maxCal.add(Calendar.DAY_OF_YEAR, 273);
            // Moving the cap to 23:59 keeps the whole last day selectable.
            maxCal.set(Calendar.HOUR_OF_DAY, 23);
            maxCal.set(Calendar.MINUTE, 59);
            cgdatepickerdialog = new CgDatePickerDialog(this, R.style.date_picker_dialog, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    setPeriodDueDateText(year, monthOfYear, dayOfMonth);
                    btnNext.setBackgroundResource(R.drawable.rounded_green);
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            // Subtracting one second keeps today selectable as the earliest date.
            cgdatepickerdialog.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
            cgdatepickerdialog.getDatePicker().setMaxDate(maxCal.getTimeInMillis());
            btnNext.setOnClickListener(this);
            txtIdontKnowMyDueDate.setOnClickListener(this);
            txtDueDate.setVisibility(View.INVISIBLE);
        }
        else {
            // Last-period mode: the pick is a period start between DAY_COUNT days ago and 7 days
            // ago.
            calendarLayout.setVisibility(View.INVISIBLE);
            maxPeriodDate = Calendar.getInstance();
            minPeriodDate = Calendar.getInstance();
            maxPeriodDate.add(Calendar.DAY_OF_MONTH, -7);
            minPeriodDate.add(Calendar.DAY_OF_MONTH, -CgUtils.DAY_COUNT);
            cgdatepickerdialog = new CgDatePickerDialog(this, R.style.date_picker_dialog, new DatePickerDialog.OnDateSetListener() {
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    setPeriodDueDate(year, monthOfYear, dayOfMonth);


                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            cgdatepickerdialog.getDatePicker().setMinDate(minPeriodDate.getTimeInMillis());
            cgdatepickerdialog.getDatePicker().setMaxDate(maxPeriodDate.getTimeInMillis());
            // Applies the latest allowed period date right away, so the screen shows that default
            // whether or not the user then picks a date.
            setPeriodDueDate(maxPeriodDate.get(Calendar.YEAR), maxPeriodDate.get(Calendar.MONTH), maxPeriodDate.get(Calendar.DAY_OF_MONTH));
        }
        // Runs on confirm and cancel alike, restoring the date row with a fade-in.
        cgdatepickerdialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                calendarLayout.setVisibility(View.VISIBLE);
                calendarLayout.startAnimation(myFadeInAnimation);
                CgUtils.hideNavBar(OnBoardingFirstActivity.this);
            }
        });
        cgdatepickerdialog.setTitle("");
        cgdatepickerdialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        cgdatepickerdialog.show();

    }

    /**
     * Handles a due date picked directly: calendarDueDate becomes the picked date at midnight, and
     * txtEnterDate shows it between the dash strings.
     */
    private void setPeriodDueDateText(int year, int monthOfYear, int dayOfMonth) {
        CgUtils.showLog(TAG, "DueDate: " + year + " " + monthOfYear + " " + dayOfMonth);
        changedDate.set(Calendar.YEAR, year);
        changedDate.set(Calendar.MONTH, monthOfYear);
        changedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        changedDate.add(Calendar.DAY_OF_YEAR, CgUtils.DAY_COUNT);//40 weeks
        calendarDueDate.set(Calendar.YEAR, year);
        calendarDueDate.set(Calendar.MONTH, monthOfYear);
        calendarDueDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        calendarDueDate.set(Calendar.HOUR, 0);
        calendarDueDate.set(Calendar.MINUTE, 0);
        calendarDueDate.set(Calendar.SECOND, 0);
        calendarDueDate.set(Calendar.MILLISECOND, 0);
        calendarDueDate.set(Calendar.AM_PM, Calendar.AM);
         // The due-date line belongs to last-period mode, so it stays hidden here.
         txtDueDate.setVisibility(View.INVISIBLE);
        SimpleDateFormat dueDateTextFormat = new SimpleDateFormat("MMMM d, y",Locale.US);
         txtEnterDate.setText(getResources().getString(R.string.left_dash)+dueDateTextFormat.format(calendarDueDate.getTime())+getResources().getString(R.string.right_dash));
        // As in setPeriodDueDate, the button label follows the due date.
        setButtonText(calendarDueDate.getTimeInMillis());
    }
    /**
     * Waits 3 s, then changes the heading from congratulations to the due-date question, unless
     * the screen has switched to last-period mode by then.
     */
    class swapText extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // Only waits; the heading change happens in onPostExecute, and an interrupted sleep is
            // ignored and just ends the wait early.
            CgUtils.showLog(TAG, "inAnimation swaptext");
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            CgUtils.showLog(TAG, "inAnimation swap onpost");
            super.onPostExecute(result);
            // Once switched to last-period mode the heading asks for the period and is kept.
            if (entryMode == 0)
                textSwitcher.setText(getResources().getString(R.string.whenisyourduedate));

        }

    }

    /**
     * Waits 1.5 s and then fades in the date row, Next button and mode toggle, plus the due-date
     * line in last-period mode; started from onCreate and from each mode switch.
     */
    class displayCalendar extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            CgUtils.showLog(TAG, "inAnimation cal async");

            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {
            }

            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            CgUtils.showLog(TAG, "inAnimation cal onpost");
            super.onPostExecute(result);
            // The same animation object is started on every view so they fade in together, and
            // visibility is set right after so the views stay shown once it ends.
            calendarLayout.startAnimation(myFadeInAnimation);
            btnNext.startAnimation(myFadeInAnimation);
            txtIdontKnowMyDueDate.startAnimation(myFadeInAnimation);
            calendarLayout.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            txtIdontKnowMyDueDate.setVisibility(View.VISIBLE);
            if(entryMode==1){
                txtDueDate.startAnimation(myFadeInAnimation);
                txtDueDate.setVisibility(View.VISIBLE);
            }


        }

    }

}
