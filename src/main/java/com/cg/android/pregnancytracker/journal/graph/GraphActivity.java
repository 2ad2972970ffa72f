/*
 * Shows one full-screen line chart for the unit the caller picks, passed as the int extra "UNIT".
 * The unit is read from the intent once, in onCreate. The journal list is read again in every
 * onResume, so returning to the screen charts the latest entries. ChartUtils builds the renderer
 * and dataset, and the chart is added to graphLayout only when the dataset has at least one
 * series.
 */
package com.cg.android.pregnancytracker.journal.graph;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.journal.JournalEntityDb;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.ChartUtils;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphActivity extends AppCompatActivity {

    private static final String TAG = GraphActivity.class.getSimpleName();
    private LinearLayout graphLayout;
    private int unitType;
    private List<JournalEntity> listJournal;
    private SharedPreferences sharedPreferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graph_activity);

        Bundle bundle = getIntent().getExtras();
        // Bundle.getInt returns 0 when the key is absent, so a missing extra selects unit 0.
        unitType = bundle.getInt("UNIT");
        CgUtils.showLog(TAG, "===> unitType in graphActivity : " + unitType);

        graphLayout = findViewById(R.id.graphLayout);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading here rather than in onCreate picks up entries added while another screen was
        // in front.
        listJournal = JournalEntityDb.getAllJournals(this);
        populateGraph();
    }

    private void populateGraph() {
        XYMultipleSeriesRenderer mRenderer = ChartUtils.buildRenderer(unitType, this);
        XYMultipleSeriesDataset dataset = ChartUtils.buildDataset(listJournal, this, unitType, sharedPreferences);

        // With no series, the layout keeps whatever chart it held before, or stays empty.
        if(dataset.getSeriesCount() > 0) {
            ChartUtils.setChartSettings(mRenderer, unitType, sharedPreferences, this, listJournal);
            // Clearing first keeps repeated onResume calls from stacking one chart on top of
            // another.
            graphLayout.removeAllViewsInLayout();
            GraphicalView lineChartView = ChartFactory.getLineChartView(this, dataset, mRenderer);
            graphLayout.addView(lineChartView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
       }
    }
}
