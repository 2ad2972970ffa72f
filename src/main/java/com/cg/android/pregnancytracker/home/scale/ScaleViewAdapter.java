/*
 * Supplies WEEK_COUNT rows for a week scale, one per week, each forced to the width given to the
 * constructor. Weeks up to the current week get a per-week colour from CgUtils and later weeks get
 * grey. Only every fourth week shows a label. setCurrentWeek rebinds every row. Every holder
 * shares the label size in the size field, and a holder whose label wraps shrinks that shared
 * size, so holders created later start from the smaller value.
 */
package com.cg.android.pregnancytracker.home.scale;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.utils.CgUtils;

public class ScaleViewAdapter extends RecyclerView.Adapter<ScaleViewAdapter.ScaleViewHolder> {
    static final String TAG = ScaleViewAdapter.class.getSimpleName();

    int mCurrentWeek;
    int mViewWidth;
    Context mContext;
    /**
     * The label text size in pixels, starting from the dimension resource and only lowered after
     * that, by the holders' layout listener.
     */
    float size;

    public ScaleViewAdapter(Context c, int width, int currentWeek) {
        CgUtils.showLog(TAG, "currentWeek: " + currentWeek);
        mContext = c;
        mViewWidth = width;
        mCurrentWeek = currentWeek;
        size = c.getResources().getDimension(R.dimen.weekText_textSize);
    }

    @Override
    public ScaleViewAdapter.ScaleViewHolder onCreateViewHolder(ViewGroup parent,
                                                           int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.home_scale_row, parent, false);

        // set the view's width
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        // This overrides whatever width the row layout declares, so every row is exactly
        // mViewWidth wide.
        layoutParams.width = mViewWidth;
        v.setLayoutParams(layoutParams);

        ScaleViewHolder vh = new ScaleViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ScaleViewHolder holder, int position) {
        // Position is 0-based and the week is 1-based. With current week 10, positions 0 to 9
        // (weeks 1 to 10) are coloured; later rows get the layout's grey back, as a recycled row
        // may still carry a colour.
        if (position < mCurrentWeek) {
            holder.scaleIndicator.setBackgroundColor(CgUtils.getScaleColorForWeek(mContext, position + 1));
        } else {
            holder.scaleIndicator.setBackgroundColor(mContext.getResources().getColor(R.color.grey_light));
        }
        int week = position + 1;
        // Only weeks 4, 8, 12 and so on get a number; the others are cleared, because a recycled
        // holder may still show an earlier number.
        if(week % 4 == 0)
            holder.weekText.setText(String.valueOf(week));
        else
            holder.weekText.setText("");
    }

    @Override
    public int getItemCount() {
        return CgUtils.WEEK_COUNT;
    }

    public void setCurrentWeek(int week) {
        mCurrentWeek = week;
        // Every row's colour depends on the current week, so all rows are rebound instead of one
        // range.
        notifyDataSetChanged();
    }

    public int getCurrentWeek() {
        return mCurrentWeek;
    }

    public class ScaleViewHolder extends RecyclerView.ViewHolder {
        View scaleIndicator;
        TextView weekText;
        ViewTreeObserver vto;

        public ScaleViewHolder(View v) {
            super(v);
            scaleIndicator = v.findViewById(R.id.weekPipe);
            weekText = (TextView)v.findViewById(R.id.weekText);

            // COMPLEX_UNIT_PX is used because getDimension already returns pixels; using sp here
            // would scale the size a second time.
            weekText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);

            weekText.setTypeface(CgUtils.getDefaultTypeface(mContext));

            vto = weekText.getViewTreeObserver();
            // shrink the shared text size while the week label wraps
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Runs on every layout pass of the row's tree. While the label wraps, the size
                    // drops one pixel below its current size, and setting it lays the view out
                    // again, which fires this listener again. The second check also gives any
                    // holder whose label size differs the current shared size.
                    if (weekText != null) {
                        if (weekText.getLineCount() > 1) {
                            size = weekText.getTextSize();
                            size = size - 1;
                        }
                        if (size != weekText.getTextSize())
                            weekText.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    }
                }
            });

        }
    }
}
