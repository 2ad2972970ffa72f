/*
 * Shows the list of small per-unit charts. It inflates its layout, gives the RecyclerView a
 * vertical LinearLayoutManager and a GraphListAdapter, and logs an analytics event named after the
 * class each time its view is created.
 */
package com.cg.android.pregnancytracker.journal.graph;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.utils.CgUtils;

/**
 * Class to display all graphs
 */
public class GraphJournalFragment extends Fragment {

    private static final String TAG = GraphJournalFragment.class.getSimpleName();
    private GraphListAdapter graphListAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_graph_journal, container, false);
        RecyclerView mRecyclerView = (RecyclerView) rootView.findViewById(R.id.graphRecylerView);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter reads the journals when it is constructed, so every new view of this
        // fragment charts fresh data.
        graphListAdapter = new GraphListAdapter(getActivity());
        mRecyclerView.setAdapter(graphListAdapter);

        // Logged on every onCreateView call, so recreating the view logs the event again.
        CgUtils.logFlurryEvent(TAG);
        return rootView;
    }

    /**
     * Takes no arguments; the adapter gets everything it needs from the activity.
     */
    public static Fragment newInstance() {
        return new GraphJournalFragment();
    }
}
