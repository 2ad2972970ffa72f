package com.cg.android.pregnancytracker.utils.mpchartutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.ChartUtils;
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

        List<Entry> entries = new ArrayList<>();
        int lastIndex = CgUtils.DAY_COUNT - 7;
        for (JournalEntity entity : journalEntities) {
            // Zero means not entered, so only positive values are plotted.
            float value = getStoredValue(entity, unit);
            if (value > 0) {
                int index = (int) CgUtils.getSelectedItemDay(context, entity.getZDAYNUMBER()) - 7;
                // In the chosen unit, as ChartUtils converts the small charts and MPChartUtils
                // its axis bounds.
                entries.add(new Entry((float) ChartUtils.toChosenUnit(value, unit, prefs, context), index));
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
}
