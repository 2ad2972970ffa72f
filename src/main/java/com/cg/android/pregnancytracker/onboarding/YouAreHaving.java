/*
 * Asks what the user is expecting and stores the answer as an int under "youAreHaving" as soon as
 * a choice button is tapped. Each of the four choice buttons saves its code, styles itself solid
 * green with white text, resets the other three to transparent green with green text, and turns
 * Next yellow. Next does nothing but show a toast until a choice has been made in this instance.
 * After that it writes "isfirstlaunch" as false and opens HomeActivity. The choice buttons are
 * revealed only when the heading's slide-up animation ends, and they fade in then.
 */
package com.cg.android.pregnancytracker.onboarding;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.home.HomeActivity;
import com.cg.android.pregnancytracker.utils.CgUtils;

public class YouAreHaving extends AppCompatActivity implements View.OnClickListener {

    private TextView txtYouAreHaving;
    private LinearLayout layoutButtons;
    private Button btnBoy, btnGirl, btnTwins, btnDontKnow, btnNext;

    /**
     * Kept only in memory and never read back from preferences, so after the activity is recreated
     * the user has to tap a choice again before Next works, even though a value is already stored.
     */
    private boolean isDbSelected = false;
    private SharedPreferences sharedPreferences;
    /**
     * One editor is shared by every click; each commit writes only the key put just before it.
     */
    private SharedPreferences.Editor sharedPreferencesEditor;

    private Animation mySlideUpAnimation, myFadeInAnimation;
    private static final String TAG = YouAreHaving.class.getSimpleName();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.you_are_having);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        sharedPreferencesEditor = sharedPreferences.edit();

        txtYouAreHaving = (TextView) findViewById(R.id.txtYouAreHaving);
        txtYouAreHaving.setTypeface(CgUtils.getDefaultTypeface(this));

        layoutButtons = (LinearLayout) findViewById(R.id.layoutButtons);
        btnBoy = (Button) findViewById(R.id.btnBoy);
        btnBoy.setTypeface(CgUtils.getDefaultTypeface(this));

        btnGirl = (Button) findViewById(R.id.btnGirl);
        btnGirl.setTypeface(CgUtils.getDefaultTypeface(this));

        btnTwins = (Button) findViewById(R.id.btnTwins);
        btnTwins.setTypeface(CgUtils.getDefaultTypeface(this));

        btnDontKnow = (Button) findViewById(R.id.btnDontKnow);
        btnDontKnow.setTypeface(CgUtils.getDefaultTypeface(this));

        btnNext = (Button) findViewById(R.id.btnNext);
        btnNext.setTypeface(CgUtils.getDefaultTypeface(this));


        myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        mySlideUpAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        txtYouAreHaving.startAnimation(mySlideUpAnimation);

        // The listener is consulted only when the animation ends, frames after startAnimation, so
        // attaching it here still triggers the reveal.
        mySlideUpAnimation.setAnimationListener(animationListener);

        btnBoy.setOnClickListener(this);
        btnGirl.setOnClickListener(this);
        btnTwins.setOnClickListener(this);
        btnDontKnow.setOnClickListener(this);
        btnNext.setOnClickListener(this);

        // The class-name TAG is logged as the event name, the same way SplashScreen logs its own.
        CgUtils.logFlurryEvent(TAG);


    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Done after onCreate, so the window and views already exist when the navigation bar is
        // hidden.
        CgUtils.hideNavBar(this);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onClick(View v) {

        // Stored codes are 1 for boy, 2 for girl, 3 for twins and 0 for don't know; any code, 0
        // included, counts as a selection.
        switch (v.getId()) {
            case R.id.btnBoy:
                isDbSelected = true;
                sharedPreferencesEditor.putInt("youAreHaving", 1);
                // commit writes synchronously, so the choice is on disk before the buttons are
                // restyled.
                sharedPreferencesEditor.commit();
                // View.setBackground only exists from API 16 (JELLY_BEAN); older devices take the
                // resource-id overload, which yields the same drawables.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnNext.setBackground(getResources().getDrawable(R.drawable.rounded_yellow));
                    btnGirl.setBackground(getResources().getDrawable(R.drawable.rounded_green_trans));
                    btnTwins.setBackground(getResources().getDrawable(R.drawable.rounded_green_trans));
                    btnDontKnow.setBackground(getResources().getDrawable(R.drawable.rounded_green_trans));
                    btnBoy.setBackground(getResources().getDrawable(R.drawable.rounded_green));
                } else {
                    btnNext.setBackgroundResource(R.drawable.rounded_yellow);
                    btnGirl.setBackgroundResource(R.drawable.rounded_green_trans);
                    btnTwins.setBackgroundResource(R.drawable.rounded_green_trans);
                    btnDontKnow.setBackgroundResource(R.drawable.rounded_green_trans);
                    btnBoy.setBackgroundResource(R.drawable.rounded_green);
                }

                // Text colours invert the backgrounds: white on the solid chosen button,
                // green_theme on the transparent ones.
                btnBoy.setTextColor(getResources().getColor(R.color.white));
                btnGirl.setTextColor(getResources().getColor(R.color.green_theme));
                btnTwins.setTextColor(getResources().getColor(R.color.green_theme));
                btnDontKnow.setTextColor(getResources().getColor(R.color.green_theme));
                break;
            case R.id.btnGirl:
                isDbSelected = true;
                sharedPreferencesEditor.putInt("youAreHaving", 2);
                sharedPreferencesEditor.commit();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnNext.setBackground(getResources().getDrawable(R.drawable.rounded_yellow));
                    btnGirl.setBackground(getResources().getDrawable(R.drawable.rounded_green));
                    btnTwins.setBackground(getResources().getDrawable(R.drawable.rounded_green_trans));
                    btnDontKnow.setBackground(getResources().getDrawable(R.drawable.rounded_green_trans));
                    btnBoy.setBackground(getResources().getDrawable(R.drawable.rounded_green_trans));
                } else {
                    btnNext.setBackgroundResource(R.drawable.rounded_yellow);
                    btnGirl.setBackgroundResource(R.drawable.rounded_green);
                    btnTwins.setBackgroundResource(R.drawable.rounded_green_trans);
                    btnDontKnow.setBackgroundResource(R.drawable.rounded_green_trans);
                    btnBoy.setBackgroundResource(R.drawable.rounded_green_trans);
                }

                btnBoy.setTextColor(getResources().getColor(R.color.green_theme));
                btnGirl.setTextColor(getResources().getColor(R.color.white));
                btnTwins.setTextColor(getResources().getColor(R.color.green_theme));
                btnDontKnow.setTextColor(getResources().getColor(R.color.green_theme));
                break;
            case R.id.btnTwins:
                isDbSelected = true;
                sharedPreferencesEditor.putInt("youAreHaving", 3);
                sharedPreferencesEditor.commit();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnNext.setBackground(getResources().getDrawable(R.drawable.rounded_yellow));
                    btnGirl.setBackground(getResources().getDrawable(R.drawable.rounded_green_trans));
                    btnTwins.setBackground(getResources().getDrawable(R.drawable.rounded_green));
                    btnDontKnow.setBackground(getResources().getDrawable(R.drawable.rounded_green_trans));
                    btnBoy.setBackground(getResources().getDrawable(R.drawable.rounded_green_trans));
                } else {
                    btnNext.setBackgroundResource(R.drawable.rounded_yellow);
                    btnGirl.setBackgroundResource(R.drawable.rounded_green_trans);
                    btnTwins.setBackgroundResource(R.drawable.rounded_green);
                    btnDontKnow.setBackgroundResource(R.drawable.rounded_green_trans);
                    btnBoy.setBackgroundResource(R.drawable.rounded_green_trans);
                }

                btnBoy.setTextColor(getResources().getColor(R.color.green_theme));
                btnGirl.setTextColor(getResources().getColor(R.color.green_theme));
                btnTwins.setTextColor(getResources().getColor(R.color.white));
                btnDontKnow.setTextColor(getResources().getColor(R.color.green_theme));

                // Shown after the code 3 is saved and the buttons are restyled, so dismissing the
                // dialog leaves twins selected.
                CgUtils.showMessageDialog(this);
                break;
            case R.id.btnDontKnow:
                isDbSelected = true;
                // Choosing don't know still sets isDbSelected, so it unlocks Next like the other
                // three choices.
                sharedPreferencesEditor.putInt("youAreHaving", 0);
                sharedPreferencesEditor.commit();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    btnNext.setBackground(getResources().getDrawable(R.drawable.rounded_yellow));
                    btnGirl.setBackground(getResources().getDrawable(R.drawable.rounded_green_trans));
                    btnTwins.setBackground(getResources().getDrawable(R.drawable.rounded_green_trans));
                    btnDontKnow.setBackground(getResources().getDrawable(R.drawable.rounded_green));
                    btnBoy.setBackground(getResources().getDrawable(R.drawable.rounded_green_trans));
                } else {
                    btnNext.setBackgroundResource(R.drawable.rounded_yellow);
                    btnGirl.setBackgroundResource(R.drawable.rounded_green_trans);
                    btnTwins.setBackgroundResource(R.drawable.rounded_green_trans);
                    btnDontKnow.setBackgroundResource(R.drawable.rounded_green);
                    btnBoy.setBackgroundResource(R.drawable.rounded_green_trans);
                }

                btnBoy.setTextColor(getResources().getColor(R.color.green_theme));
                btnGirl.setTextColor(getResources().getColor(R.color.green_theme));
                btnTwins.setTextColor(getResources().getColor(R.color.green_theme));
                btnDontKnow.setTextColor(getResources().getColor(R.color.white));
                break;
            case R.id.btnNext:

                // The break keeps the preferences untouched and the user on this screen until a
                // choice button has been tapped.
                if (!isDbSelected) {
                    Toast.makeText(this, getResources().getString(R.string.pleaseSelectDB), Toast.LENGTH_SHORT).show();
                    break;
                }

                // With this false, SplashScreen opens HomeActivity directly on every later launch.
                sharedPreferencesEditor.putBoolean("isfirstlaunch", false);
                sharedPreferencesEditor.commit();
                // This activity is not finished, so it stays on the back stack behind
                // HomeActivity.
                startActivity(new Intent(this, HomeActivity.class));
                break;
        }

    }

    /**
     * A field initializer, so it is assigned when the activity is constructed, before onCreate
     * passes it to setAnimationListener.
     */
    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The reveal follows only the heading's slide-up animation; any other animation
            // reaching this listener is ignored.
            if (animation == mySlideUpAnimation) {
                layoutButtons.setVisibility(View.VISIBLE);
                // The fade-in starts as the row becomes visible, so the buttons appear gradually
                // instead of popping in.
                layoutButtons.startAnimation(myFadeInAnimation);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
}
