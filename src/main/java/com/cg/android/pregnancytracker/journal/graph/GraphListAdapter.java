/*
 * Lists six fixed rows, one per measured unit, each with an icon, a label and a small line chart
 * of that unit's journal values. Tapping a row's graph area opens a full chart screen. The row
 * position doubles as the unit code: the position, the WEIGHT to BWEIGHT constants and the "UNIT"
 * extra all use the same 0 to 5 numbering. Journal entries are read once, in the constructor.
 * Shared preferences are fetched in onCreateViewHolder, which RecyclerView runs before any bind
 * that uses them.
 */
package com.cg.android.pregnancytracker.journal.graph;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.journal.JournalEntityDb;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.ChartUtils;
import com.cg.android.pregnancytracker.utils.mpchartutils.MPChartUtils;

import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphListAdapter extends RecyclerView.Adapter<GraphListAdapter.GraphViewHolder> implements View.OnClickListener {

    /**
     * Must match the number of cases in onBindViewHolder, because each position from 0 to
     * UNITS_COUNT - 1 picks its unit there.
     */
    private static final int UNITS_COUNT = 6;
    private static final int WEIGHT = 0;
    private static final int TUMMY  = 1;
    private static final int TEMP   = 2;
    private static final int MOOD   = 3;
    private static final int BLENGTH = 4;
    private static final int BWEIGHT = 5;
    /**
     * Loaded once, so rows rebound later still chart this snapshot until a new adapter is made.
     */
    private List<JournalEntity> listJournal;
    private Context context;
    /**
     * Set on every onCreateViewHolder call and read by populateGraph.
     */
    SharedPreferences sharedPreferences;
    private static final String TAG = GraphListAdapter.class.getSimpleName();

    public GraphListAdapter(Context context) {
        this.context = context;
        listJournal = JournalEntityDb.getAllJournals(context);
    }

    public class GraphViewHolder extends RecyclerView.ViewHolder {
        ImageView imageUnits;
        TextView txtUnits;
        LinearLayout layoutGraph;
        LinearLayout layoutGraphSmall;

        public GraphViewHolder(final View itemView) {
            super(itemView);

            imageUnits = (ImageView) itemView.findViewById(R.id.imageUnits);
            txtUnits = (TextView) itemView.findViewById(R.id.txtUnits);
            txtUnits.setTypeface(CgUtils.getDefaultTypeface(context));
            layoutGraph = (LinearLayout) itemView.findViewById(R.id.layoutGraph);
            layoutGraphSmall = (LinearLayout) itemView.findViewById(R.id.layoutGraphSmall);
        }
    }

    @Override
    public GraphViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_graph, parent, false);

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return new GraphViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GraphViewHolder holder, int position) {

        // For example, position 3 matches MOOD, so the row gets the mood icon and label and charts
        // unit 3.
        switch(position)
        {
            case WEIGHT:
                holder.imageUnits.setImageResource(R.drawable.weight);
                holder.txtUnits.setText(context.getResources().getString(R.string.weight));
                populateGraph(holder, WEIGHT);
                break;

            case TUMMY:
                holder.imageUnits.setImageResource(R.drawable.tummy_size);
                holder.txtUnits.setText(context.getResources().getString(R.string.tummy_size));
                populateGraph(holder, TUMMY);
                break;

            case TEMP:
                holder.imageUnits.setImageResource(R.drawable.temperature);
                holder.txtUnits.setText(context.getResources().getString(R.string.temperature));
                populateGraph(holder, TEMP);
                break;

            case MOOD:
                holder.imageUnits.setImageResource(R.drawable.mood);
                holder.txtUnits.setText(context.getResources().getString(R.string.mood));
                populateGraph(holder, MOOD);
                break;

            case BLENGTH:
                holder.imageUnits.setImageResource(R.drawable.baby_length);
                holder.txtUnits.setText(context.getResources().getString(R.string.baby_length));
                populateGraph(holder, BLENGTH);
                break;

            case BWEIGHT:
                holder.imageUnits.setImageResource(R.drawable.baby_weight);
                holder.txtUnits.setText(context.getResources().getString(R.string.baby_weight));
                populateGraph(holder, BWEIGHT);
                break;
        }

        // The tag carries the position to onClick, which sends it on as the unit code.
        holder.layoutGraph.setOnClickListener(this);
        holder.layoutGraph.setTag(position);
    }

    @Override
    public int getItemCount() {
        return UNITS_COUNT;
    }

    /**
     * Runs on every bind, so scrolling back onto a row rebuilds its renderer, dataset and chart
     * view.
     */
    private void populateGraph(GraphViewHolder holder, int unitType) {
        // Uses the small-graph renderer; GraphActivity builds a full-size renderer for the same
        // unit.
        XYMultipleSeriesRenderer mRenderer = ChartUtils.buildRendererForSmallGraph(unitType, context);
        XYMultipleSeriesDataset dataset = ChartUtils.buildDataset(listJournal, context, unitType, sharedPreferences);

        CgUtils.showLog(TAG, "series count: " + dataset.getSeriesCount());
        // Cleared because holders are recycled. Without it, a reused row could keep another
        // unit's chart, also when this unit has no series.
        holder.layoutGraphSmall.removeAllViewsInLayout();

        if(dataset.getSeriesCount() > 0) {
            ChartUtils.setChartSmallSettings(mRenderer, unitType, sharedPreferences, context, listJournal);

            GraphicalView lineChartView = ChartFactory.getLineChartView(context, dataset, mRenderer);

            // Only the first series is counted, even if the dataset holds more.
            int seriesItemCount = dataset.getSeriesAt(0).getItemCount();

            // A chart is shown only with three or more points. With two, for example, the row
            // stays empty after the clear above.
            if(seriesItemCount > 2)
                holder.layoutGraphSmall.addView(lineChartView);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tag was set from an int position in onBindViewHolder, so the cast unboxes it back to
        // that position.
        int position = (int)v.getTag();

        switch(id)
        {
            case R.id.layoutGraph:
                // The full chart opens as the MPChartUtils activity, keyed by the same "UNIT"
                // extra that GraphActivity reads.
                Intent gChartIntent = new Intent(context, MPChartUtils.class);
                gChartIntent.putExtra("UNIT",position);
                context.startActivity(gChartIntent);

                break;
        }
    }
}
