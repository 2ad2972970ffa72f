/*
 * Builds AChartEngine chart objects for journal measures: a renderer for the look, a dataset of
 * week-against-value points, and settings for the axes and gestures, each in a full form and a
 * small thumbnail form. The int screen type (0 for weight up to 5 for baby weight) picks the
 * measure in every public method, so a caller passes the same value to the renderer builder,
 * buildDataset and the settings method. Points and Y-axis bounds both start from stored values in
 * the default unit and are then converted to the unit chosen in SharedPreferences, which keeps the
 * axis on the same scale as the points. The class keeps no state beyond its constants.
 */
package com.cg.android.pregnancytracker.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.journal.JournalEntity;

import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartUtils {

    private static final String TAG = ChartUtils.class.getSimpleName();

    /**
     * Screen-type codes matched by every switch in this class; callers pass these values, 0 to 5,
     * as screenType.
     */
    private static final int WEIGHT = 0;
    private static final int TUMMY = 1;
    private static final int TEMP = 2;
    private static final int MOOD = 3;
    private static final int BLENGTH = 4;
    private static final int BWEIGHT = 5;

    /**
     * Unit selectors for getScaledUnit: DIP multiplies by the display density, SIP by the
     * font-scaled density, so text sizes also follow the user's font size setting.
     */
    private static final int DIP = 8;
    private static final int SIP = 9;

    /**
     * Returns a renderer holding exactly one series renderer, which pairs with the single series
     * that buildDataset adds. Text sizes, point size and margins go through getScaledUnit, so a 16
     * sp axis title on a device with scaledDensity 2.0 becomes 32 px. A screenType outside 0 to 5
     * still gets a series renderer, but no color is set on it.
     */
    public static XYMultipleSeriesRenderer buildRenderer(int screenType, Context context) {
        CgUtils.showLog(TAG, "unittype in buildrendrer" + screenType);

        final XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

        renderer.setAxisTitleTextSize(getScaledUnit(16, SIP, context));
        renderer.setLabelsTextSize(getScaledUnit(15, SIP, context));
        renderer.setLegendTextSize(getScaledUnit(15, SIP, context));
        renderer.setPointSize(getScaledUnit(4, DIP, context));

        // AChartEngine reads the margins in the order top, left, bottom, right, so this gives 40,
        // 50, 20 and 20 dp in pixels.
        renderer.setMargins(new int[]{
                (int) getScaledUnit(40, DIP, context),
                (int) getScaledUnit(50, DIP, context),
                (int) getScaledUnit(20, DIP, context),
                (int) getScaledUnit(20, DIP, context)});

        final XYSeriesRenderer r = new XYSeriesRenderer();
        // Body measures (weight, tummy, temperature, mood) share the yellow theme color and the
        // two baby measures the violet one.
        switch (screenType) {
            case WEIGHT:
                r.setColor(context.getResources().getColor(R.color.yellow_theme));
                break;
            case TUMMY:
                r.setColor(context.getResources().getColor(R.color.yellow_theme));
                break;
            case TEMP:
                r.setColor(context.getResources().getColor(R.color.yellow_theme));
                break;
            case MOOD:
                r.setColor(context.getResources().getColor(R.color.yellow_theme));
                break;
            case BLENGTH:
                r.setColor(context.getResources().getColor(R.color.violet_theme));
                break;
            case BWEIGHT:
                r.setColor(context.getResources().getColor(R.color.violet_theme));
                break;
        }

        r.setPointStyle(PointStyle.CIRCLE);
        r.setFillPoints(true);
        renderer.addSeriesRenderer(r);
        return renderer;
    }

    /**
     * Multiplies the size by the density for the unit, so 4 dip at density 1.5 gives 6.0 px. Any
     * unit other than DIP or SIP returns 0, which would make the size vanish, so callers here pass
     * only those two constants.
     */
    private static float getScaledUnit(int size, int unit, Context context) {
        switch (unit) {
            case DIP:
                return size * context.getResources().getDisplayMetrics().density;
            case SIP:
                return size * context.getResources().getDisplayMetrics().scaledDensity;
            default:
                return 0;
        }
    }

    /**
     * Builds one series for the chosen measure, with x the week from getWeekVal and y the chosen-unit
     * value. Entries with a value of 0 or below are not plotted. A series with no points is not
     * added, so the dataset can be empty.
     */
    public static XYMultipleSeriesDataset buildDataset(List<JournalEntity> journalEntitiesList,
                                                       Context context, int screenType, SharedPreferences sp) {

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        final XYSeries series;
        Resources resources = context.getResources();

        // A screenType outside 0 to 5 matches no case, so the method returns a dataset with no
        // series.
        switch (screenType) {
            case WEIGHT:
                series = new XYSeries("Weight");

                // The unit preference is read once per call. Values are converted only when the
                // chosen unit differs from the default, and the target is the chosen unit.
                String weightUnit = sp.getString("weight", resources.getString(R.string.default_weight_unit));
                for (int i = 0; i < journalEntitiesList.size(); i++) {
                    // The x value comes from the entry's day number through getWeekVal, not from
                    // the entry's place in the list.
                    double weeknum = CgUtils.getWeekVal(journalEntitiesList.get(i).getZDAYNUMBER(), context);
                    if (journalEntitiesList.get(i).getZWEIGHT() > 0) {
                        // The fraction is kept, so 65.8 is plotted as 65.8.
                        float weight = journalEntitiesList.get(i).getZWEIGHT();

                        if (!weightUnit.equals(resources.getString(R.string.default_weight_unit)))
                            weight = CgUtils.convertWeight(context,
                                    journalEntitiesList.get(i).getZWEIGHT(),
                                    resources.getString(R.string.default_weight_unit),
                                    weightUnit);
                        series.add(weeknum, weight);
                    }
                }
                CgUtils.showLog(TAG, "Series: " + series.getItemCount());

                if (series.getItemCount() > 0)
                    dataset.addSeries(series);
                break;

            case TUMMY:
                series = new XYSeries("Tummy");

                String tummySizeUnit = sp.getString("tummysize", resources.getString(R.string.default_tummy_unit));
                for (int i = 0; i < journalEntitiesList.size(); i++) {
                    double weeknum = CgUtils.getWeekVal(journalEntitiesList.get(i).getZDAYNUMBER(), context);
                    if (journalEntitiesList.get(i).getZTUMMY() > 0) {
                        // Same unit check as for weight. convertLength takes the target before the
                        // source.
                        float tummy = journalEntitiesList.get(i).getZTUMMY();
                        if (!tummySizeUnit.equals(resources.getString(R.string.default_tummy_unit)))
                            tummy = CgUtils.convertLength(context,
                                    journalEntitiesList.get(i).getZTUMMY(),
                                    tummySizeUnit,
                                    resources.getString(R.string.default_tummy_unit));
                        series.add(weeknum, tummy);
                    }
                }
                CgUtils.showLog(TAG, "Series: " + series.getItemCount());

                if (series.getItemCount() > 0)
                    dataset.addSeries(series);
                break;

            case TEMP:
                series = new XYSeries("Temp");

                // Each measure reads its own preference key, with the matching default-unit string
                // as fallback, so an unset preference means no conversion.
                String tempUnit = sp.getString("temperature", resources.getString(R.string.default_temp_unit));
                for (int i = 0; i < journalEntitiesList.size(); i++) {
                    double weeknum = CgUtils.getWeekVal(journalEntitiesList.get(i).getZDAYNUMBER(), context);
                    if (journalEntitiesList.get(i).getTEMPERATURE() > 0.0) {
                        // Same unit check as for weight, so 36.6 is plotted as 36.6.
                        float temp = journalEntitiesList.get(i).getTEMPERATURE();

                        if (!tempUnit.equals(resources.getString(R.string.default_temp_unit)))
                            temp = CgUtils.convertTemp(context,
                                    journalEntitiesList.get(i).getTEMPERATURE(),
                                    resources.getString(R.string.default_temp_unit),
                                    tempUnit);
                        series.add(weeknum, temp);
                    }
                }
                CgUtils.showLog(TAG, "Series: " + series.getItemCount());

                if (series.getItemCount() > 0)
                    dataset.addSeries(series);
                break;

            case MOOD:
                series = new XYSeries("MOOD");

                // Mood has no unit, so no preference is read and values are plotted as stored.
                for (int i = 0; i < journalEntitiesList.size(); i++) {
                    double weeknum = CgUtils.getWeekVal(journalEntitiesList.get(i).getZDAYNUMBER(), context);
                    if (journalEntitiesList.get(i).getZMOOD() > 0) {
                        series.add(weeknum, journalEntitiesList.get(i).getZMOOD());
                    }
                }
                CgUtils.showLog(TAG, "Series: " + series.getItemCount());

                if (series.getItemCount() > 0)
                    dataset.addSeries(series);
                break;

            case BLENGTH:
                series = new XYSeries("BLength");

                String babyLengthUnit = sp.getString("babylength", resources.getString(R.string.default_baby_length_unit));
                for (int i = 0; i < journalEntitiesList.size(); i++) {
                    double weeknum = CgUtils.getWeekVal(journalEntitiesList.get(i).getZDAYNUMBER(), context);
                    if (journalEntitiesList.get(i).getBABYLENGTH() > 0) {
                        float babyLength = journalEntitiesList.get(i).getBABYLENGTH();
                        if (!babyLengthUnit.equals(resources.getString(R.string.default_baby_length_unit)))
                            babyLength = CgUtils.convertLength(context,
                                    journalEntitiesList.get(i).getBABYLENGTH(),
                                    babyLengthUnit,
                                    resources.getString(R.string.default_baby_length_unit));
                        series.add(weeknum, babyLength);
                    }
                }
                CgUtils.showLog(TAG, "Series: " + series.getItemCount());

                if (series.getItemCount() > 0)
                    dataset.addSeries(series);
                break;

            case BWEIGHT:
                series = new XYSeries("BWeight");

                // The key "babtyweigh" has to match, letter for letter, the key under which the
                // baby weight unit is saved, or the default unit is read and no conversion
                // happens.
                String babyWeightUnit = sp.getString("babtyweigh", resources.getString(R.string.default_baby_weight_unit));
                for (int i = 0; i < journalEntitiesList.size(); i++) {
                    double weeknum = CgUtils.getWeekVal(journalEntitiesList.get(i).getZDAYNUMBER(), context);
                    if (journalEntitiesList.get(i).getBABYWEIGHT() > 0) {
                        float babyWeight = journalEntitiesList.get(i).getBABYWEIGHT();
                        if (!babyWeightUnit.equals(resources.getString(R.string.default_baby_weight_unit)))
                            babyWeight = CgUtils.convertWeight(context,
                                    journalEntitiesList.get(i).getBABYWEIGHT(),
                                    resources.getString(R.string.default_baby_weight_unit),
                                    babyWeightUnit);
                        series.add(weeknum, babyWeight);
                    }
                }
                CgUtils.showLog(TAG, "Series: " + series.getItemCount());

                if (series.getItemCount() > 0)
                    dataset.addSeries(series);
                break;
        }
        return dataset;
    }

    /**
     * Applies titles, axis ranges, colors and gestures to a renderer from buildRenderer. The Y
     * title names the unit from checkUnitType, the Y range is padded around the stored values, and
     * the X range runs from week 0 to the current week plus two.
     */
    public static void setChartSettings(XYMultipleSeriesRenderer renderer, int screenType,
                                        SharedPreferences sp, Context context,
                                        List<JournalEntity> journalEntitiesList) {
        renderer.setXTitle("Week");

        // The current week comes from preferences with a default of 5, so a missing value gives
        // weeks 0 to 7, and week 20 gives 0 to 22.
        final int maxWeek = sp.getInt(CgUtils.CURRENT_WEEK, 5) + 2;

        CgUtils.showLog(TAG, "unitType: " + screenType);
        switch (screenType) {
            case WEIGHT:
                renderer.setYTitle("Weight ( " + CgUtils.checkUnitType(WEIGHT, context, sp) + " )");
                // The Y range comes from the stored values and is converted to the chosen unit
                // after the switch, as buildDataset converts the plotted points.
                renderer.setYAxisMin(getMinWeight(journalEntitiesList));
                renderer.setYAxisMax(getMaxWeight(journalEntitiesList));
                break;
            case TUMMY:
                renderer.setYTitle("Tummy ( " + CgUtils.checkUnitType(TUMMY, context, sp) + " )");
                renderer.setYAxisMin(getMinTummy(journalEntitiesList));
                renderer.setYAxisMax(getMaxTummy(journalEntitiesList));
                break;
            case TEMP:
                renderer.setYTitle("Temperature ( " + CgUtils.checkUnitType(TEMP, context, sp) + " )");
                renderer.setYAxisMin(getMinTemperature(journalEntitiesList));
                renderer.setYAxisMax(getMaxTemperature(journalEntitiesList));
                break;
            case MOOD:
                renderer.setYTitle("Mood");
                renderer.setYAxisMin(getMinMood(journalEntitiesList));
                renderer.setYAxisMax(getMaxMood(journalEntitiesList));
                break;
            case BLENGTH:
                // Baby length and baby weight pass 3 and 4 to checkUnitType rather than their
                // screen-type values 4 and 5; toChosenUnit uses the same 3 and 4.
                renderer.setYTitle("Baby Length ( " + CgUtils.checkUnitType(3, context, sp) + " )");
                renderer.setYAxisMin(getMinBabyLength(journalEntitiesList));
                renderer.setYAxisMax(getMaxBabyLength(journalEntitiesList));
                break;
            case BWEIGHT:
                renderer.setYTitle("Baby Weight ( " + CgUtils.checkUnitType(4, context, sp) + " )");
                renderer.setYAxisMin(getMinBabyWeight(journalEntitiesList));
                renderer.setYAxisMax(getMaxBabyWeight(journalEntitiesList));
                break;
        }
        // These two conversions run once, after the switch, because the bounds set above are in
        // the default unit; converting them a second time would scale them twice. For MOOD,
        // toChosenUnit returns the value unchanged.
        renderer.setYAxisMin(toChosenUnit(renderer.getYAxisMin(), screenType, sp, context));
        renderer.setYAxisMax(toChosenUnit(renderer.getYAxisMax(), screenType, sp, context));

        renderer.setXAxisMin(0);
        // Same value as maxWeek.
        renderer.setXAxisMax(sp.getInt(CgUtils.CURRENT_WEEK, 5) + 2);
        renderer.setGridColor(Color.LTGRAY);
        renderer.setAxesColor(Color.DKGRAY);
        renderer.setLabelsColor(Color.BLACK);

        // Zoom and pan act on the X axis only, so the user moves across weeks while the Y range
        // stays as computed.
        renderer.setZoomEnabled(true, false);
        renderer.setPanEnabled(true, false);
        // Pan limits are {minX, maxX, minY, maxY}, so X may pan from week -1 to maxWeek.
        renderer.setPanLimits(new double[]{-1, maxWeek, 0, 0});

        renderer.setShowLegend(false);
        renderer.setShowGridX(true);
        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setBackgroundColor(Color.WHITE);
        renderer.setMarginsColor(Color.WHITE);
        // AChartEngine draws the background color only when this flag is true.
        renderer.setApplyBackgroundColor(true);
    }

    /**
     * Largest stored weight, cast to int, raised by 20% for room above the top point, so 70 gives
     * 84. An empty list or all-zero weights give 0. Because each new maximum is cast, 70.6 and
     * then 70.9 both leave 70.
     */
    private static int getMaxWeight(List<JournalEntity> journalEntitiesList) {
        int max = 0;
        for (int i = 0; i < journalEntitiesList.size(); i++) {
            if (journalEntitiesList.get(i).getZWEIGHT() > max)
                max = (int) journalEntitiesList.get(i).getZWEIGHT();
        }
        CgUtils.showLog(TAG, "weight max: " + max);
        return (int) (max * 1.2);
    }

    /**
     * Y-axis bottom is the smallest stored weight, cast to int, less 20%, starting from the padded
     * top. Zero entries are skipped, as buildDataset skips them. For example, 0, 60 and 70 give
     * 48.
     */
    private static int getMinWeight(List<JournalEntity> journalEntitiesList) {
        // Starting from the padded top means a list with no positive weight returns that top times
        // 0.8, which is 0 when the top is 0.
        int min = getMaxWeight(journalEntitiesList);
        for (int i = 0; i < journalEntitiesList.size(); i++) {
            if (journalEntitiesList.get(i).getZWEIGHT() > 0 && journalEntitiesList.get(i).getZWEIGHT() < min)
                min = (int) journalEntitiesList.get(i).getZWEIGHT();
        }
        CgUtils.showLog(TAG, "weight min: " + min);
        return (int) (min * 0.8);
    }

    /**
     * The same padding, casting and zero rules as the weight pair apply to every max and min pair
     * below, except that the baby length and weight tops keep the fraction: those values can be
     * small, and 3.5 cast first would give a top of 3, below the point.
     */
    private static int getMaxTummy(List<JournalEntity> journalEntitiesList) {
        int max = 0;
        for (int i = 0; i < journalEntitiesList.size(); i++) {
            if (journalEntitiesList.get(i).getZTUMMY() > max)
                max = (int) journalEntitiesList.get(i).getZTUMMY();
        }
        CgUtils.showLog(TAG, "tummy max: " + max);
        return (int) (max * 1.2);
    }

    private static int getMinTummy(List<JournalEntity> journalEntitiesList) {
        int min = getMaxTummy(journalEntitiesList);
        for (int i = 0; i < journalEntitiesList.size(); i++) {
            if (journalEntitiesList.get(i).getZTUMMY() > 0 && journalEntitiesList.get(i).getZTUMMY() < min)
                min = (int) journalEntitiesList.get(i).getZTUMMY();
        }
        CgUtils.showLog(TAG, "tummy min: " + min);
        return (int) (min * 0.8);
    }

    /**
     * Worked through the shared rules, temperatures 36.6 and 37.2 give a top of 44 (37 × 1.2 =
     * 44.4, cast) and a bottom of 28 (36 × 0.8 = 28.8, cast).
     */
    private static int getMaxTemperature(List<JournalEntity> journalEntitiesList) {
        int max = 0;
        for (int i = 0; i < journalEntitiesList.size(); i++) {
            if (journalEntitiesList.get(i).getTEMPERATURE() > max)
                max = (int) journalEntitiesList.get(i).getTEMPERATURE();
        }
        CgUtils.showLog(TAG, "temp max: " + max);
        return (int) (max * 1.2);
    }

    private static int getMinTemperature(List<JournalEntity> journalEntitiesList) {
        int min = getMaxTemperature(journalEntitiesList);
        for (int i = 0; i < journalEntitiesList.size(); i++) {
            if (journalEntitiesList.get(i).getTEMPERATURE() > 0 && journalEntitiesList.get(i).getTEMPERATURE() < min)
                min = (int) journalEntitiesList.get(i).getTEMPERATURE();
        }
        CgUtils.showLog(TAG, "temp min: " + min);
        return (int) (min * 0.8);
    }

    /**
     * The maximum is kept as a float before padding, so a largest length of 3.5 gives a top of
     * 4.2.
     */
    private static float getMaxBabyLength(List<JournalEntity> journalEntitiesList) {
        float max = 0;
        for (int i = 0; i < journalEntitiesList.size(); i++) {
            if (journalEntitiesList.get(i).getBABYLENGTH() > max)
                max = journalEntitiesList.get(i).getBABYLENGTH();
        }
        CgUtils.showLog(TAG, "BabyLength max: " + max);
        return max * 1.2f;
    }

    /**
     * The running minimum is cast to int as soon as an entry falls below it, so 3.5 alone gives a
     * minimum of 3 and a bottom of 2. Any value under 1 casts to 0, so the bottom becomes 0.
     */
    private static int getMinBabyLength(List<JournalEntity> journalEntitiesList) {
        float min = getMaxBabyLength(journalEntitiesList);
        for (int i = 0; i < journalEntitiesList.size(); i++) {
            if (journalEntitiesList.get(i).getBABYLENGTH() > 0 && journalEntitiesList.get(i).getBABYLENGTH() < min)
                min = (int) journalEntitiesList.get(i).getBABYLENGTH();
        }
        CgUtils.showLog(TAG, "BabyLength min: " + min);
        return (int) (min * 0.8);
    }

    private static float getMaxBabyWeight(List<JournalEntity> journalEntitiesList) {
        float max = 0;
        for (int i = 0; i < journalEntitiesList.size(); i++) {
            if (journalEntitiesList.get(i).getBABYWEIGHT() > max)
                max = journalEntitiesList.get(i).getBABYWEIGHT();
        }
        CgUtils.showLog(TAG, "BabyWeight max: " + max);
        return max * 1.2f;
    }

    /**
     * Same float top and int bottom as baby length; a single 0.5 gives a top of 0.6 and a bottom
     * of 0.
     */
    private static int getMinBabyWeight(List<JournalEntity> journalEntitiesList) {
        float min = getMaxBabyWeight(journalEntitiesList);
        for (int i = 0; i < journalEntitiesList.size(); i++) {
            if (journalEntitiesList.get(i).getBABYWEIGHT() > 0 && journalEntitiesList.get(i).getBABYWEIGHT() < min)
                min = (int) journalEntitiesList.get(i).getBABYWEIGHT();
        }
        CgUtils.showLog(TAG, "BabyWeight min: " + min);
        return (int) (min * 0.8);
    }

    /**
     * Mood is already an int, so only the padded result is cast; moods 3 and 5 give a top of 6 and
     * a bottom of 2.
     */
    private static int getMaxMood(List<JournalEntity> journalEntitiesList) {
        int max = 0;
        for (int i = 0; i < journalEntitiesList.size(); i++) {
            if (journalEntitiesList.get(i).getZMOOD() > max)
                max = journalEntitiesList.get(i).getZMOOD();
        }
        CgUtils.showLog(TAG, "Mood max: " + max);
        return (int) (max * 1.2);
    }

    private static int getMinMood(List<JournalEntity> journalEntitiesList) {
        int min = getMaxMood(journalEntitiesList);
        for (int i = 0; i < journalEntitiesList.size(); i++) {
            if (journalEntitiesList.get(i).getZMOOD() > 0 && journalEntitiesList.get(i).getZMOOD() < min)
                min = journalEntitiesList.get(i).getZMOOD();
        }
        CgUtils.showLog(TAG, "Mood min: " + min);
        return (int) (min * 0.8);
    }

    /**
     * Configures a renderer from buildRendererForSmallGraph with the same Y bounds and X range as
     * setChartSettings. Zoom, pan, legend, labels, grid and axes are all turned off, leaving only
     * the points on a white margin.
     */
    public static void setChartSmallSettings(XYMultipleSeriesRenderer renderer, int screenType,
                                             SharedPreferences sp, Context context,
                                             List<JournalEntity> journalEntitiesList) {
        switch (screenType) {
            case WEIGHT:
                renderer.setLabelsColor(R.color.accent);
                renderer.setYAxisMin(getMinWeight(journalEntitiesList));
                renderer.setYAxisMax(getMaxWeight(journalEntitiesList));
                break;
            case TUMMY:
                renderer.setLabelsColor(R.color.accent);
                renderer.setYAxisMin(getMinTummy(journalEntitiesList));
                renderer.setYAxisMax(getMaxTummy(journalEntitiesList));
                break;
            case TEMP:
                renderer.setLabelsColor(R.color.accent);
                renderer.setYAxisMin(getMinTemperature(journalEntitiesList));
                renderer.setYAxisMax(getMaxTemperature(journalEntitiesList));
                break;
            case MOOD:
                renderer.setLabelsColor(R.color.accent);
                renderer.setYAxisMin(getMinMood(journalEntitiesList));
                renderer.setYAxisMax(getMaxMood(journalEntitiesList));
                break;
            case BLENGTH:
                renderer.setLabelsColor(R.color.accent);
                renderer.setYAxisMin(getMinBabyLength(journalEntitiesList));
                renderer.setYAxisMax(getMaxBabyLength(journalEntitiesList));
                break;
            case BWEIGHT:
                renderer.setLabelsColor(R.color.accent);
                renderer.setYAxisMin(getMinBabyWeight(journalEntitiesList));
                renderer.setYAxisMax(getMaxBabyWeight(journalEntitiesList));
                break;
        }
        // The same one-time conversion of the default-unit bounds as in setChartSettings, with
        // mood left unchanged.
        renderer.setYAxisMin(toChosenUnit(renderer.getYAxisMin(), screenType, sp, context));
        renderer.setYAxisMax(toChosenUnit(renderer.getYAxisMax(), screenType, sp, context));

        renderer.setXAxisMin(0);
        renderer.setXAxisMax(sp.getInt(CgUtils.CURRENT_WEEK, 5) + 2);
        renderer.setGridColor(Color.LTGRAY);
        renderer.setAxesColor(Color.DKGRAY);
        renderer.setLabelsColor(Color.BLACK);

        renderer.setZoomEnabled(false, false);
        renderer.setPanEnabled(false, false);
        renderer.setShowLegend(false);
        renderer.setShowLabels(false);
        renderer.setShowGrid(false);
        renderer.setShowAxes(false);

        renderer.setXLabelsAlign(Paint.Align.CENTER);
        renderer.setYLabelsAlign(Paint.Align.RIGHT);
        renderer.setMarginsColor(Color.WHITE);
        renderer.setApplyBackgroundColor(true);
    }

    /**
     * A stored value (default unit) in the unit chosen for the screen type, converted as
     * buildDataset converts the points. Mood and unknown types keep the value. ChartBindData
     * converts the full chart's points with it too.
     */
    public static double toChosenUnit(double value, int screenType, SharedPreferences sp, Context context) {
        // The value is narrowed to float for the CgUtils converters, and the chosen unit comes
        // from checkUnitType with indexes 0 to 4.
        Resources res = context.getResources();
        switch (screenType) {
            case WEIGHT:
                return CgUtils.convertWeight(context, (float) value, res.getString(R.string.default_weight_unit), CgUtils.checkUnitType(0, context, sp));
            case TUMMY:
                return CgUtils.convertLength(context, (float) value, CgUtils.checkUnitType(1, context, sp), res.getString(R.string.default_tummy_unit));
            case TEMP:
                return CgUtils.convertTemp(context, (float) value, res.getString(R.string.default_temp_unit), CgUtils.checkUnitType(2, context, sp));
            case BLENGTH:
                return CgUtils.convertLength(context, (float) value, CgUtils.checkUnitType(3, context, sp), res.getString(R.string.default_baby_length_unit));
            case BWEIGHT:
                return CgUtils.convertWeight(context, (float) value, res.getString(R.string.default_baby_weight_unit), CgUtils.checkUnitType(4, context, sp));
            default:
                return value;
        }
    }

    /**
     * Builds a smaller renderer for a thumbnail chart: points are 2 dp, and no text sizes or
     * margins are set. A screenType outside 0 to 5 leaves it with no series renderer.
     */
    public static XYMultipleSeriesRenderer buildRendererForSmallGraph(int screenType, Context context) {
        final XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
        renderer.setPointSize(getScaledUnit(2, DIP, context));

        final XYSeriesRenderer r;
        switch (screenType) {
            case WEIGHT:
            case TUMMY:
            case TEMP:
            case MOOD:
                r = new XYSeriesRenderer();
                r.setColor(context.getResources().getColor(R.color.yellow_theme));
                r.setPointStyle(PointStyle.CIRCLE);
                r.setFillPoints(true);
                renderer.addSeriesRenderer(r);
                break;
            case BLENGTH:
            case BWEIGHT:
                r = new XYSeriesRenderer();
                r.setColor(context.getResources().getColor(R.color.violet_theme));
                r.setPointStyle(PointStyle.CIRCLE);
                r.setFillPoints(true);
                renderer.addSeriesRenderer(r);
                break;
        }

        return renderer;
    }

}
