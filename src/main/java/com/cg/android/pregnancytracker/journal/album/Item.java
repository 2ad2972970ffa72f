/*
 * Holds a drawable resource id and a title that together form one bottom-sheet menu row.
 */
package com.cg.android.pregnancytracker.journal.album;

public class Item {

    private int mDrawableRes;
    private String mTitle;

    public Item(int drawableRes, String title) {
        mDrawableRes = drawableRes;
        mTitle = title;
    }

    public int getDrawableResource() {
        return mDrawableRes;
    }

    public String getTitle() {
        return mTitle;
    }
}
