package com.cg.android.pregnancytracker.settings;

import java.util.List;

/**
 * One row of the units list. The position is the unit kind (0 weight, 1 tummy size,
 * 2 temperature, 3 baby length, 4 baby weight) and also the row's view type.
 */
public class SettingUnitsItem {
    /**
     * The list last handed to SettingUnitsItemAdapter.
     */
    private static List<SettingUnitsItem> mList;
    private String mTitle;
    private int mPosition;

    public SettingUnitsItem(int position, String title) {
        this.mPosition = position;
        this.mTitle = title;
    }

    public int getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public static void setList(List<SettingUnitsItem> list) {
        mList = list;
    }
}
