package com.cg.android.pregnancytracker.settings;

public class SettingGenderItem {
    private String mTitle;
    private int mGender;
    private int mPosition;
    /**
     * Read by SettingImHavingItemAdapter to tick the row's checkbox; a click there does not flip
     * this flag but swaps in a freshly built list.
     */
    private boolean mIsSelected;

    public SettingGenderItem(int gender, int position, String title, boolean isSelected) {
        this.mGender = gender;
        this.mTitle = title;
        this.mPosition = position;
        this.mIsSelected = isSelected;
    }

    public int getGender() {
        return mGender;
    }

    public void setGender(int gender) {
        this.mGender = gender;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int position) {
        this.mPosition = position;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.mIsSelected = isSelected;
    }
}
