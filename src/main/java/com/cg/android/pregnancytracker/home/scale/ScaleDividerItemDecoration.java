/*
 * Adds left padding of half the constructor offset to the first adapter item only, using integer
 * division: an offset of 15 gives 7. Every other item keeps the empty rect that RecyclerView
 * passes in.
 */
package com.cg.android.pregnancytracker.home.scale;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ScaleDividerItemDecoration extends RecyclerView.ItemDecoration {
    static final String TAG = ScaleDividerItemDecoration.class.getSimpleName();

    int mOffset;

    public ScaleDividerItemDecoration(int offset) {
        mOffset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view being removed can report NO_POSITION (-1), which counts as not first.
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        if (position == 0) {
            // Add a left offset.
            outRect.left = mOffset/2;
        }
    }
}
