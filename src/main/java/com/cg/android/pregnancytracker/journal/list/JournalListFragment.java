package com.cg.android.pregnancytracker.journal.list;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.utils.CgUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * List of journal days from today back to day 7, newest first, one row per day with its journal
 * summary. Journal entries come from loader id 1 and go to the adapter.
 */
public class JournalListFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<JournalEntity>> {
    private static final String TAG = JournalListFragment.class.getSimpleName();
    /**
     * Set in onStart and cleared in onStop, so getInstance returns null whenever this fragment is
     * not started.
     */
    private static JournalListFragment mInstance = null;
    private ArrayList<Integer> daysList = new ArrayList<>();
    private ArrayList<Integer> weekList = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private JournalListAdapter journalListAdapter;

    public JournalListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_journal_list, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        RecyclerView recyclerView = view.findViewById(R.id.journalListRecyclerView);
        CgUtils.calculateCurrentDayAndWeek(getContext());
        updateList();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the same list instances. updateList clears and refills them in place.
        journalListAdapter = new JournalListAdapter(getActivity(), daysList, weekList);
        recyclerView.setAdapter(journalListAdapter);
        // Started after the adapter exists, because onLoadFinished uses it.
        getLoaderManager().initLoader(1, null, this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        mInstance = this;
        CgUtils.logFlurryEvent(TAG);
    }

    /**
     * Builds the day numbers from CURRENT_DAY + 7 down to 7, newest first, and each day's
     * day % 7 for the week labels. Both lists get CURRENT_DAY + 1 entries, the adapter's
     * getItemCount.
     */
    private void updateList() {
        int currentDay = (sharedPreferences.getInt(CgUtils.CURRENT_DAY, 7)) + 7;
        daysList.clear();
        weekList.clear();
        while (currentDay >= 7) {
            daysList.add(currentDay);
            weekList.add(currentDay % 7);
            currentDay--;
        }
    }

    /**
     * Rebuilds from the stored CURRENT_DAY without recalculating it, so the caller must update
     * that preference first. MyActivityLifecycle calls it when the day changes.
     */
    public void refreshDataOnDateChange() {
        updateList();
        journalListAdapter.updateList(weekList, daysList);
    }

    public static JournalListFragment getInstance() {
        return mInstance;
    }

    @Override
    public Loader<List<JournalEntity>> onCreateLoader(int i, @Nullable Bundle bundle) {
        return new JournalEntryListDetailLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<JournalEntity>> loader, List<JournalEntity> journalEntities) {
        CgUtils.showLog(TAG, "onLoadFinished: " + journalEntities.size());
        journalListAdapter.setJournalEntityList(journalEntities);
    }

    @Override
    public void onLoaderReset(Loader<List<JournalEntity>> loader) {

    }

    @Override
    public void onStop() {
        super.onStop();
        mInstance = null;
    }
}
