package com.cg.android.pregnancytracker.utils.mpchartutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the LineData MPChartUtils plots: the journal values of one measure in the units the user
 * chose, one x index per pregnancy day. Index = day number - 7, the numbering XValueFormatter
 * labels, and the labels run to the last day (DAY_COUNT) or to the last entry if that is later.
 */
public class ChartBindData {

    private static final String TAG = ChartBindData.class.getSimpleName();

    /**
     * The MPChartUtils "UNIT" values.
     */
    private static final int WEIGHT = 0;
    private static final int TUMMY = 1;
    private static final int TEMP = 2;
    private static final int MOOD = 3;
    private static final int BABY_LENGTH = 4;
    private static final int BABY_WEIGHT = 5;

    public static LineData bindData(Context context, List<JournalEntity> journalEntities, int unit) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Resources res = context.getResources();
        // checkUnitType has no index for mood, so the baby measures are its indices 3 and 4.
        String chosenUnit = unit == MOOD ? "" : CgUtils.checkUnitType(unit < MOOD ? unit : unit - 1, context, prefs);

        List<Entry> entries = new ArrayList<>();
        int lastIndex = CgUtils.DAY_COUNT - 7;
        for (JournalEntity entity : journalEntities) {
            // Zero means not entered, so only positive values are plotted.
            float value = getStoredValue(entity, unit);
            if (value > 0) {
                int index = (int) CgUtils.getSelectedItemDay(context, entity.getZDAYNUMBER()) - 7;
                entries.add(new Entry(toChosenUnit(context, res, value, unit, chosenUnit), index));
                lastIndex = Math.max(lastIndex, index);
            }
        }
        CgUtils.showLog(TAG, "unit: " + unit + " entries: " + entries.size());

        List<String> xVals = new ArrayList<>();
        for (int i = 0; i <= lastIndex; i++) {
            xVals.add(String.valueOf(i + 7));
        }
        // Mother measures use the yellow theme and baby measures the violet one, as in ChartUtils.
        LineDataSet dataSet = new LineDataSet(entries, "");
        dataSet.setColor(res.getColor(unit < BABY_LENGTH ? R.color.yellow_theme : R.color.violet_theme));
        return new LineData(xVals, dataSet);
    }

    private static float getStoredValue(JournalEntity entity, int unit) {
        switch (unit) {
            case WEIGHT:
                return entity.getZWEIGHT();
            case TUMMY:
                return entity.getZTUMMY();
            case TEMP:
                return entity.getTEMPERATURE();
            case MOOD:
                return entity.getZMOOD();
            case BABY_LENGTH:
                return entity.getBABYLENGTH();
            case BABY_WEIGHT:
                return entity.getBABYWEIGHT();
            default:
                return 0;
        }
    }

    /**
     * Stored values are in the default units. Any other chosen unit converts the value the way
     * MPChartUtils converts its axis bounds, so the points fall within them. convertLength takes
     * the target unit before the source, as all its callers pass it.
     */
    private static float toChosenUnit(Context context, Resources res, float value, int unit, String chosenUnit) {
        switch (unit) {
            case WEIGHT:
                String weightUnit = res.getString(R.string.default_weight_unit);
                return chosenUnit.equals(weightUnit) ? value : CgUtils.convertWeight(context, value, weightUnit, chosenUnit);
            case TUMMY:
                String tummyUnit = res.getString(R.string.default_tummy_unit);
                return chosenUnit.equals(tummyUnit) ? value : CgUtils.convertLength(context, value, chosenUnit, tummyUnit);
            case TEMP:
                String tempUnit = res.getString(R.string.default_temp_unit);
                return chosenUnit.equals(tempUnit) ? value : CgUtils.convertTemp(context, value, tempUnit, chosenUnit);
            case BABY_LENGTH:
                String babyLengthUnit = res.getString(R.string.default_baby_length_unit);
                return chosenUnit.equals(babyLengthUnit) ? value : CgUtils.convertLength(context, value, chosenUnit, babyLengthUnit);
            case BABY_WEIGHT:
                String babyWeightUnit = res.getString(R.string.default_baby_weight_unit);
                return chosenUnit.equals(babyWeightUnit) ? value : CgUtils.convertWeight(context, value, babyWeightUnit, chosenUnit);
            default:
                return value;
        }
    }
}
