/*
 * Checks the journal's graph tab cards and the two full-screen chart activities under Robolectric,
 * reading chart internals by reflection. setUp stores weights in pounds and selects kilograms, so
 * each weight assertion checks conversion: 150 lb is about 68.04 kg and 160 lb about 72.57.
 * plotted requires every achartengine point to lie within its renderer's Y bounds, and the
 * MPAndroidChart checks compare the data set's minimum and maximum with the left axis. Card
 * positions and UNIT extras select charts by index: 0 weight, 1 tummy, 2 temperature, 3 mood, 4
 * baby length, 5 baby weight.
 */
package com.cg.android.pregnancytracker.journal.graph;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.TestSupport;
import com.cg.android.pregnancytracker.journal.Journal;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.journal.JournalEntityDb;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.mpchartutils.MPChartUtils;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The journal's graph tab and the full-screen charts, with metric weight chosen (J26, J27, issue 6). */
@RunWith(RobolectricTestRunner.class)
public class GraphTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Weights stored in lb (150, 155, 160 on days 40, 50, 60), tummy sizes on two days only, no moods; kg chosen. */
    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        TestSupport.setToday(60);
        // commit writes synchronously, so activities built afterwards read kg.
        TestSupport.prefs().edit().putString("weight", app.getString(R.string.kg)).commit();
        for (int i = 0; i < 3; i++) {
            JournalEntity entity = new JournalEntity();
            entity.setZDAYNUMBER(CgUtils.getSelectedItemDate(40 + 10 * i, app).getTimeInMillis());
            entity.setZWEIGHT(150 + 5 * i);
            // Day 40 gets 0, leaving sizes 31 and 32 on days 50 and 60; the tab counts only those
            // two.
            entity.setZTUMMY(i == 0 ? 0 : 30 + i);
            JournalEntityDb.saveJournal(entity, app);
        }
    }

    /**
     * Reads a named private field after making it accessible, letting tests inspect chart state
     * that has no public getter.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** The first series of an achartengine chart view; each of its points must lie in the chart's Y range. */
    private static XYSeries plotted(View chart) throws Exception {
        // The view's dataset and renderer fields hold what it draws; only series 0 is checked.
        XYSeries series = ((XYMultipleSeriesDataset) field(chart, "dataset")).getSeriesAt(0);
        XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) field(chart, "renderer");
        for (int i = 0; i < series.getItemCount(); i++) {
            // Bounds are inclusive, so a point equal to the axis minimum or maximum passes.
            assertTrue("point " + series.getY(i) + " in Y range " + renderer.getYAxisMin() + ".." + renderer.getYAxisMax(),
                    series.getY(i) >= renderer.getYAxisMin() && series.getY(i) <= renderer.getYAxisMax());
        }
        return series;
    }

    private static View card(RecyclerView cards, int position) throws Exception {
        // Scrolling binds the card; the helper then polls until its holder exists.
        cards.scrollToPosition(position);
        TestSupport.waitFor(() -> cards.findViewHolderForAdapterPosition(position) != null);
        return cards.findViewHolderForAdapterPosition(position).itemView;
    }

    private static ViewGroup smallChart(RecyclerView cards, int position) throws Exception {
        // This container holds one chart view when the unit has enough data and none otherwise.
        return card(cards, position).findViewById(R.id.layoutGraphSmall);
    }

    @Test
    public void graphTabChartsInChosenUnitAndOpensFullChart() throws Exception { // J26, issue 6
        Journal journal = Robolectric.buildActivity(Journal.class).setup().get();
        ((ViewPager) journal.findViewById(R.id.pagerJournal)).setCurrentItem(2);
        RecyclerView cards = journal.findViewById(R.id.graphRecylerView);

        // One child means the weight card drew a chart.
        assertEquals(1, smallChart(cards, 0).getChildCount());
        XYSeries weight = plotted(smallChart(cards, 0).getChildAt(0));
        assertEquals(3, weight.getItemCount());
        // 150 lb × 0.4536 ≈ 68.04 kg, accepted within 1.
        assertEquals(68, weight.getY(0), 1); // 150 lb
        assertEquals(0, smallChart(cards, 1).getChildCount()); // only 2 tummy sizes
        assertEquals(0, smallChart(cards, 3).getChildCount()); // no moods

        // Tapping the mood card starts the full chart for that unit.
        card(cards, 3).performClick();
        Intent full = shadowOf(journal).getNextStartedActivity();
        assertEquals(MPChartUtils.class.getName(), full.getComponent().getClassName());
        // The card's position travels as the UNIT extra, 3 for mood.
        assertEquals(3, full.getIntExtra("UNIT", -1));
        MPChartUtils mood = Robolectric.buildActivity(MPChartUtils.class, full).setup().get();
        // With no moods the full chart shows its no-data layout and hides the Y-axis title.
        TestSupport.waitFor(() -> mood.findViewById(R.id.layoutNoData).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, mood.findViewById(R.id.txtYAxis).getVisibility());
    }

    @Test
    public void fullChartsPlotWeightInChosenUnit() throws Exception { // J27
        MPChartUtils activity = Robolectric.buildActivity(MPChartUtils.class,
                new Intent(app, MPChartUtils.class).putExtra("UNIT", 0)).setup().get();
        LineChart chart = activity.findViewById(R.id.chart1);
        // The chart's data field is set only once loading ends, hence the polling.
        TestSupport.waitFor(() -> field(chart, "data") != null);
        assertEquals(View.GONE, activity.findViewById(R.id.layoutNoData).getVisibility());
        assertEquals("Weight ( kg ) ", ((TextView) activity.findViewById(R.id.txtYAxis)).getText().toString());
        LineDataSet weight = ((LineData) field(chart, "data")).getDataSet();
        assertEquals(3, weight.getEntryCount());
        // 150 lb × 0.45359 ≈ 68.04, checked to two decimals.
        assertEquals(68.04, weight.getYVals().get(0).getVal(), 0.01);
        YAxis left = chart.getAxisLeft();
        // The whole weight series lies within the left axis range.
        assertTrue(left.getAxisMinValue() <= weight.getYMin() && weight.getYMax() <= left.getAxisMaxValue());

        GraphActivity graph = Robolectric.buildActivity(GraphActivity.class,
                new Intent(app, GraphActivity.class).putExtra("UNIT", 0)).setup().get();
        ViewGroup layout = graph.findViewById(R.id.graphLayout);
        assertEquals(1, layout.getChildCount());
        // The third point is day 60, where 160 lb is about 72.57 kg.
        assertEquals(72, plotted(layout.getChildAt(0)).getY(2), 1); // 160 lb
    }

    /**
     * Issue 17: temperatures keep their fraction, small baby values (lengths in cm) stay inside the axes, and a
     * recycled card bound to a unit without entries drops the chart it held.
     */
    @Test
    public void fractionsAndSmallBabyValuesStayInRange() throws Exception {
        // Baby length in centimetres is selected before the entries are rewritten.
        TestSupport.prefs().edit().putString("babylength", app.getString(R.string.cm)).commit();
        float[] temps = {98.2f, 98.6f, 99.1f}, lengths = {10.5f, 11.2f, 12.3f}, weights = {0.8f, 2, 3.5f};
        // Values go to the rows by index, in the order getAllJournals returns them.
        List<JournalEntity> rows = JournalEntityDb.getAllJournals(app);
        for (int i = 0; i < 3; i++) {
            rows.get(i).setTEMPERATURE(temps[i]);
            rows.get(i).setBABYLENGTH(lengths[i]);
            rows.get(i).setBABYWEIGHT(weights[i]);
            JournalEntityDb.saveJournal(rows.get(i), app);
        }
        Journal journal = Robolectric.buildActivity(Journal.class).setup().get();
        ((ViewPager) journal.findViewById(R.id.pagerJournal)).setCurrentItem(2);
        RecyclerView cards = journal.findViewById(R.id.graphRecylerView);
        // The temperature card keeps the middle value's fraction, 98.6.
        assertEquals(98.6, plotted(smallChart(cards, 2).getChildAt(0)).getY(1), 0.01);
        // The first baby weight, 0.8, is plotted inside the card's Y range.
        assertEquals(0.8, plotted(smallChart(cards, 5).getChildAt(0)).getY(0), 0.01);

        // Rebinding the temperature card's holder to position 3 reuses the same view, and its
        // chart container must end up empty.
        View tempCard = card(cards, 2);
        ((GraphListAdapter) cards.getAdapter()).bindViewHolder(
                (GraphListAdapter.GraphViewHolder) cards.getChildViewHolder(tempCard), 3); // no moods
        assertEquals(0, ((ViewGroup) tempCard.findViewById(R.id.layoutGraphSmall)).getChildCount());

        for (int unit : new int[]{4, 5}) { // baby length in cm, baby weight in oz
            MPChartUtils activity = Robolectric.buildActivity(MPChartUtils.class,
                    new Intent(app, MPChartUtils.class).putExtra("UNIT", unit)).setup().get();
            LineChart chart = activity.findViewById(R.id.chart1);
            // Each full chart is read only after its data field is set.
            TestSupport.waitFor(() -> field(chart, "data") != null);
            LineDataSet values = ((LineData) field(chart, "data")).getDataSet();
            YAxis left = chart.getAxisLeft();
            // Passes only when the lowest and highest values both sit inside the left axis bounds.
            assertTrue(values.getYMin() + ".." + values.getYMax() + " in " + left.getAxisMinValue() + ".." + left.getAxisMaxValue(),
                    left.getAxisMinValue() <= values.getYMin() && values.getYMax() <= left.getAxisMaxValue());
        }
    }
}
