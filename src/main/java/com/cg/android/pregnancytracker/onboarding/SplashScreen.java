/*
 * Shows a splash image for about three seconds, then opens onboarding on a first launch or the
 * home screen otherwise. While the screen is shown, onCreate registers the lifecycle callbacks,
 * loads fonts and phrases, starts the database task and counts the session. A plain thread waits
 * out splashTime and then posts the navigation back to the UI thread. That navigation reads the
 * "isfirstlaunch" preference, which YouAreHaving sets to false once onboarding is done.
 */
package com.cg.android.pregnancytracker.onboarding;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.cg.android.pregnancytracker.MyActivityLifecycle;
import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.home.HomeActivity;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.FontUtils;
import com.cg.android.pregnancytracker.utils.SqlLiteDbHelper;
import com.cg.android.pregnancytracker.utils.imageutils.AsyncTask;

public class SplashScreen extends AppCompatActivity {

    /**
     * Static, but reassigned on every onCreate before the timer starts, so the runnable posted by
     * the timer always finds it set.
     */
    private static SharedPreferences sharedPreferences;
    private static Application lifecycleApplication;
    /**
     * Time in milliseconds, counted in 100 ms sleeps, so a value that is not a multiple of 100
     * rounds up: 250 gives three sleeps, or 300 ms.
     */
    protected int splashTime = 3000;
    public static String TAG = SplashScreen.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        // One MyActivityLifecycle instance is registered per Application, however often this
        // screen is created.
        if (lifecycleApplication != getApplication()) {
            lifecycleApplication = getApplication();
            getApplication().registerActivityLifecycleCallbacks(new MyActivityLifecycle());
        }


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        FontUtils.initializeFont(this);

        CgUtils.addRandomPhrases(this);

        // The timer below does not wait for this task, so navigation can happen before the
        // database work has finished.
        new InitializeDB().execute();

        ImageView splashImageView = (ImageView) findViewById(R.id.splashscreen);

        splashImageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.splash));

        final Thread splashTimer = new Thread() {

            @Override
            public void run() {

                super.run();

                try {

                    // With splashTime 3000 the loop sleeps 30 times; the sleep and the check are
                    // on this thread, so the UI stays responsive meanwhile.
                    int waited = 0;
                    while (waited < splashTime)

                    {
                        sleep(100);
                        waited += 100;
                    }

                } catch (InterruptedException e) {
                    // interrupted: move on to the next screen right away
                } finally {

                    // Starting activities and reading views must happen on the main thread, so the
                    // finally block hands the decision back to it.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A splash left with Back, or replaced after a rotation, navigates no
                            // more; the one still showing does.
                            if (isFinishing() || isDestroyed())
                                return;
                            // The default of true sends a fresh install, where the key does not
                            // exist yet, to onboarding.
                            if (sharedPreferences.getBoolean("isfirstlaunch", true)) {
                                startActivity(new Intent(SplashScreen.this, OnBoardingFirstActivity.class));
                                // Finishing removes the splash from the back stack, so Back from
                                // the next screen does not return here.
                                finish();
                            } else {
                                startActivity(new Intent(SplashScreen.this, HomeActivity.class));
                                finish();
                            }

                            // checking for music, if should play
                            if (sharedPreferences.getBoolean("music_play", false)) {
                                CgUtils.playMusic(SplashScreen.this);
                            }


                        }
                    });

                }


            }
        };

        splashTimer.start();

        // Runs on each creation of this activity, so a recreated splash counts again.
        CgUtils.incrementSessionCount(this);
        CgUtils.logFlurryEvent(TAG);
    }

    /**
     * Inner, not static, because the helper is built with SplashScreen.this as its context.
     */
    public class InitializeDB extends AsyncTask<Void, Void, Void> {

        SqlLiteDbHelper dbHelper;

        @Override
        protected Void doInBackground(Void... params) {
            // The helper is created inside doInBackground, so its setup runs as part of the task
            // rather than in onCreate.
            dbHelper = new SqlLiteDbHelper(SplashScreen.this);
            dbHelper.initializeDbModification();
            return null;
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called once the views exist, after onCreate has set the content.
        CgUtils.hideNavBar(this);
    }
}
