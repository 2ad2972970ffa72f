/*
 * Labels the x axis only at every fifth week, counting each index as one day, and blanks every
 * other index.
 */
package com.cg.android.pregnancytracker.utils.mpchartutils;

import com.github.mikephil.charting.formatter.XAxisValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class XValueFormatter implements XAxisValueFormatter {
    @Override
    public String getXValue(String original, int index, ViewPortHandler viewPortHandler) {
        // Index 28 is week 5 and gets "5", index 63 gets "10", and index 7 (week 2) stays blank.
        if(index % 7 != 0) return "";
        int weekNumber = (index / 7) + 1;
        if (weekNumber % 5 != 0) {
            return "";
        } else {
            return String.valueOf(weekNumber);
        }
    }
}
