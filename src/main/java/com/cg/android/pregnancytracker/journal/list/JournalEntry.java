/*
 * Hosts a swipeable pager of journal day pages and opens it on the page chosen by the "DAYNUMBER"
 * extra, counted back from the newest page. The page count comes from the stored current day
 * through JournalEntryPagerAdapter. refreshDataOnDateChange rebuilds the pager after that value
 * changes. While started, the activity can be reached through getInstance so other code can ask it
 * to refresh.
 */
package com.cg.android.pregnancytracker.journal.list;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.utils.CgUtils;

/*
 * Activity which handles list of Journals
 */
public class JournalEntry extends AppCompatActivity {
    private final static String TAG = JournalEntry.class.getSimpleName();
    private static ViewPager journalEntryPager;
    private static JournalEntryPagerAdapter journalEntryPagerAdapter;
    /**
     * Set in onStart and cleared in onStop, so it is non-null only between those two calls.
     */
    private static JournalEntry mInstance = null;
    private SharedPreferences sharedPreferences;
    private int currentDay;
    private int selectedDay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journal_entry);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.journalToolbar);
        toolbar.setNavigationIcon(R.drawable.close_journal);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        currentDay = sharedPreferences.getInt(CgUtils.CURRENT_DAY, 7);


        Bundle extras=getIntent().getExtras();
        // Stays zero when the extra is absent, which opens the last page.
        selectedDay=0;
        if (extras != null && extras.containsKey("DAYNUMBER"))
            selectedDay = extras.getInt("DAYNUMBER");
        CgUtils.showLog(TAG, "onCreate : "+selectedDay);

        journalEntryPager = (ViewPager) findViewById(R.id.journalEntryPager);
        journalEntryPagerAdapter = new JournalEntryPagerAdapter(getSupportFragmentManager(), this);
        journalEntryPager.setAdapter(journalEntryPagerAdapter);
        // Counts back from the last page: with CURRENT_DAY 10 the adapter has 11 pages, so
        // selectedDay 0 opens position 10 and selectedDay 3 opens position 7.
        journalEntryPager.setCurrentItem(journalEntryPagerAdapter.getCount() - 1 - selectedDay);
        /***** LOG Flurry EVENT  ****/
        CgUtils.logFlurryEvent(TAG);
    }


    @Override
    protected void onStart() {
        mInstance = this;
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mInstance = null;
    }

    public static JournalEntry getInstance() {
        return mInstance;
    }

    public void refreshDataOnDateChange() {
        CgUtils.showLog(TAG, "refreshDataOnDateChange");
        currentDay = sharedPreferences.getInt(CgUtils.CURRENT_DAY, 7);
        journalEntryPager.setAdapter(new JournalEntryPagerAdapter(getSupportFragmentManager(), this));
        // The old adapter field still gives the updated count, because getCount reads the
        // preference on every call.
        journalEntryPager.setCurrentItem(journalEntryPagerAdapter.getCount() - 1 - selectedDay);
    }
}
