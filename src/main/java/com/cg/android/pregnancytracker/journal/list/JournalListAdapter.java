/*
 * Shows one RecyclerView row per pregnancy day, with a day number, date, week label and whatever
 * journal data was saved for that day. The number of rows comes from the CURRENT_DAY preference,
 * while daysList and weekList map each position to a day number and a week counter.
 * setJournalEntityList supplies saved entries, which onBindViewHolder matches to each row by that
 * row's date in milliseconds. Two shared text sizes, size and weekSize, are shrunk across all rows
 * by layout listeners until labels fit on one line. Clicks on a row or its photo start the entry
 * screen or the album viewer.
 */
package com.cg.android.pregnancytracker.journal.list;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.journal.album.AlbumViewer;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.imageutils.ImageUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class JournalListAdapter extends RecyclerView.Adapter<JournalListAdapter.CustomViewHolder> implements View.OnClickListener {


    private static final String TAG = JournalListAdapter.class.getSimpleName();
    /**
     * Keys passed to CgUtils.checkUnitType to look up the preferred unit of each kind of
     * measurement.
     */
    private static final int WEIGHT = 0;
    private static final int TUMMY_SIZE = 1;
    private static final int TEMP = 2;
    private static final int BABY_LENGTH = 3;
    private static final int BABY_WEIGHT = 4;
    private final Calendar todayCalendar;
    /**
     * Formats month and day only, so the check for today compares strings such as "Mar 5" for the
     * row and for the current date.
     */
    private final SimpleDateFormat dateFormat;
    private Context context;
    private SharedPreferences sharedPreferences;
    private ArrayList<Integer> daysList = null;
    private ArrayList<Integer> weekList = null;
    private Calendar selectedItemDate;
    private Resources res;
    /**
     * Day-number text size in pixels, shared by every row; it starts at header_h1 and only ever
     * shrinks, by 1 px each time a day number wraps.
     */
    private float size;
    /**
     * Week-label text size in pixels, shared by every row; it starts at header_h2 and shrinks the
     * same way as size.
     */
    private float weekSize;
    /**
     * Reassigned on every bind, so by the time a listener runs it may hold another view's
     * observer.
     */
    private ViewTreeObserver vto;
    /**
     * Stays null until setJournalEntityList is called; while null, rows show only day, date, week
     * and hint.
     */
    private List<JournalEntity> journalEntityList = null;

    /**
     * The lists are kept as given and must hold an entry for every position up to getItemCount() -
     * 1, or onBindViewHolder will fail on get(position).
     */
    JournalListAdapter(Context context, ArrayList<Integer> daysList, ArrayList<Integer> weekList) {
        this.context = context;
        this.daysList = daysList;
        this.weekList = weekList;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        res = context.getResources();
        selectedItemDate = Calendar.getInstance();
        todayCalendar = Calendar.getInstance();
        dateFormat = new SimpleDateFormat("MMM d", Locale.US);
        this.size = context.getResources().getDimension(R.dimen.header_h1);
        this.weekSize = context.getResources().getDimension(R.dimen.header_h2);
    }

    /**
     * Refreshes every row position so rows already on screen pick up their saved entries.
     */
    public void setJournalEntityList(List<JournalEntity> journalEntityList) {
        this.journalEntityList = journalEntityList;
        notifyItemRangeChanged(0, getItemCount());
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_day, parent, false);
        return new CustomViewHolder(v);

    }

    /**
     * Holders are recycled, so every view that a day may change is reset first and then filled
     * only from this day's data.
     */
    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {


        // The row's day number maps to a calendar date through CgUtils; that date both labels the
        // row and finds its journal entry.
        int dayNumber = daysList.get(position);
        selectedItemDate = CgUtils.getSelectedItemDate(dayNumber, context);
        int weekCount = weekList.get(position);

        // Integer division gives the week, so days 0 to 6 are week 0 and day 20 is week 2.
        int weekNumber = dayNumber / 7;
        setWeekBgColor(weekNumber, holder, res);

        // The row keeps its adapter position and the photo keeps its day number; onClick reads
        // these tags back.
        holder.layoutListRow.setTag(position);
        holder.layoutListRow.setOnClickListener(this);

        holder.imgPhoto.setTag(dayNumber);
        holder.imgPhoto.setOnClickListener(this);

        holder.txtDots.setVisibility(View.GONE);
        holder.imgPhoto.setVisibility(View.GONE);

        holder.txtThought.setHintTextColor(context.getResources().getColor(R.color.colorPrimaryDark));
        // Only the first row gets a random phrase as its hint; all others get the "no journal"
        // hint.
        if (position == 0) {
            holder.txtThought.setHint(CgUtils.getRandomPhrase(context));
        } else {
            holder.txtThought.setHint(res.getString(R.string.no_journal));
        }
        holder.txtThought.setText(null);

        // Clear existing values
        holder.txtWeightValue.setText(null);
        holder.layoutWeight.setVisibility(View.GONE);
        holder.txtTummyVal.setText(null);
        holder.layoutTummy.setVisibility(View.GONE);
        holder.txtTempVal.setText(null);
        holder.layoutTemperature.setVisibility(View.GONE);
        holder.txtBLengthVal.setText(null);
        holder.layoutBabyLength.setVisibility(View.GONE);
        holder.txtBWeightVal.setText(null);
        holder.layoutBabyWeight.setVisibility(View.GONE);
        holder.imgMood.setVisibility(View.GONE);

        // Because only month and day are compared, the label reads "Today" whenever the row's
        // formatted date equals the current one.
        if (dateFormat.format(selectedItemDate.getTime()).equals(dateFormat.format(todayCalendar.getTime()))){
            holder.txtDayDate.setText(context.getResources().getString(R.string.today));
        } else {
            holder.txtDayDate.setText(dateFormat.format(selectedItemDate.getTime()));
        }

        holder.txtWeekNumber.setText(context.getResources().getString(R.string.week)
                + context.getResources().getString(R.string.space) + weekNumber);
        holder.txtWeekNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, weekSize);
        CgUtils.showLog(TAG, "textsize to txtWeekNumber set to size: " + weekSize + "|" + weekNumber);

        // A new listener is added on each bind and removes itself once the label fits in one line.
        vto = holder.txtWeekNumber.getViewTreeObserver();

        // Shrinks the week label until it fits on one line
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Shrinking the shared weekSize and calling notifyDataSetChanged rebinds every row
                // at the smaller size, so all week labels stay the same size; the listener runs
                // again on the next layout until the label fits.
                if (holder.txtWeekNumber.getLineCount() > 1) {

                    CgUtils.showLog(TAG, "weekNumber Inside vto getlinecount > 1 " + position);
                    weekSize = holder.txtWeekNumber.getTextSize() - 1;
                    holder.txtWeekNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, JournalListAdapter.this.weekSize);
                    JournalListAdapter.this.notifyDataSetChanged();

                } else {
                    // The observer is fetched again from this holder's view because the shared vto
                    // field may point elsewhere, and removing a listener from an observer that is
                    // no longer alive throws.
                    vto = holder.txtWeekNumber.getViewTreeObserver();
                    // removeOnGlobalLayoutListener exists only from API 16; older devices need the
                    // deprecated removeGlobalOnLayoutListener.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        vto.removeOnGlobalLayoutListener(this);
                    } else {
                        vto.removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });

        // The week label appears on the first row and on rows whose week counter is 6.
        if (weekCount == 6 || position == 0) {
            holder.txtWeekNumber.setVisibility(View.VISIBLE);
        } else {
            holder.txtWeekNumber.setVisibility(View.GONE);
        }

        holder.txtDayNumber.setText(String.valueOf(dayNumber));
        holder.txtDayNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        CgUtils.showLog(TAG, "textsize to txtDayNumber set to size: " + size + "|" + dayNumber);

        vto = holder.txtDayNumber.getViewTreeObserver();

        // Shrinks the day number until it fits on one line
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // Works like the week-label listener but shrinks the shared size used by every day
                // number.
                if (holder.txtDayNumber.getLineCount() > 1) {
                    CgUtils.showLog(TAG, "dayNumber Inside vto getlinecount > 1 " + position);
                    size = holder.txtDayNumber.getTextSize() - 1;
                    holder.txtDayNumber.setTextSize(TypedValue.COMPLEX_UNIT_PX, JournalListAdapter.this.size);
                    JournalListAdapter.this.notifyDataSetChanged();

                } else {
                    vto = holder.txtDayNumber.getViewTreeObserver();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        vto.removeOnGlobalLayoutListener(this);
                    } else {
                        vto.removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });


        // Called before the populate methods, which append the unit strings held in CgUtils
        // fields.
        CgUtils.getSelectedUnitTypes(context, sharedPreferences);


        CgUtils.showLog(TAG, "dayNumber: " + dayNumber);

        if (journalEntityList != null) {

            // Entries are matched by the row date in milliseconds against each entry's
            // getZDAYNUMBER value.
            JournalEntity entity = getJournalEntityForDay(selectedItemDate.getTimeInMillis());
            // "#.#" keeps at most one decimal and drops a trailing zero, so 3.46 shows as "3.5"
            // and 7.0 as "7".
            DecimalFormat df = new DecimalFormat("#.#");

            // An entry with every field empty or zero is treated as no entry, so the row keeps the
            // defaults set above.
            if (entity != null && isNewDataAdded(entity)) {
                populateThoughtData(entity, holder, position);
                populateImageUrlData(entity, holder);
                populateMoodData(entity, holder);
                populateWeightData(entity, holder, df);
                populateTummyData(entity, holder, df);
                populateTempData(entity, holder, df);
                populateBabyLengthData(entity, holder, df);
                populateBabyWeightData(entity, holder, df);
            }
        }


        // Hides measurement values one by one and shows dots while any value wraps
        holder.layoutUnits.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the row has been laid out, when line counts are known.
                if ((holder.txtWeightValue.getLineCount() > 1 ||
                        holder.txtTummyVal.getLineCount() > 1 ||
                        holder.txtTempVal.getLineCount() > 1 ||
                        holder.txtBLengthVal.getLineCount() > 1 ||
                        holder.txtBWeightVal.getLineCount() > 1)) {

                    // Each pass hides one measurement and clears its text so it no longer counts
                    // as wrapping; reposting repeats the check until nothing wraps or
                    // getViewToHide has nothing left to hide.
                    final View view = getViewToHide(holder);

                    if (view != null) {
                        view.setVisibility(View.GONE);
                        holder.txtDots.setVisibility(View.VISIBLE);
                        holder.layoutUnits.post(this);
                    }
                }

            }
        });

    }

    /**
     * True when at least one field differs from its empty value: a non-null title or photo path, a
     * non-zero mood or a non-zero measurement.
     */
    private boolean isNewDataAdded(JournalEntity entity) {

        return (entity.getZJOURNALTITLE() != null || entity.getZMOOD() != 0 || entity.getZJOURNAL() != null ||
                entity.getZWEIGHT() != 0.0f || entity.getZTUMMY() != 0.0f ||
                entity.getTEMPERATURE() != 0.0f
                || entity.getBABYLENGTH() != 0.0f || entity.getBABYWEIGHT() != 0.0f);
    }

    /**
     * The context is cast to Activity for the image fetcher, so this adapter must be built with an
     * Activity context when an entry has a photo.
     */
    private void populateImageUrlData(final JournalEntity entity, final CustomViewHolder holder) {

        if (entity.getZJOURNAL() != null) {
            ImageUtils.getImageFetcherJournalPhotoThumbs(context, (Activity) context)
                    .loadImage(entity.getZJOURNAL(), holder.imgPhoto);
            holder.imgPhoto.setVisibility(View.VISIBLE);

        }
    }

    /**
     * With pounds preferred, the stored value is converted from the default baby-weight unit and
     * shown with one decimal. With grams preferred, it is converted to grams and shown with no
     * decimals, so 3250.6 shows as "3251". Otherwise the stored value is shown with one decimal.
     */
    private void populateBabyWeightData(final JournalEntity entity, final CustomViewHolder holder, DecimalFormat df) {
        DecimalFormat df2 = new DecimalFormat("#");
        if (entity.getBABYWEIGHT() != 0.0f) {
            float bwval = entity.getBABYWEIGHT();
            String babyWeightUnitType = CgUtils.checkUnitType(BABY_WEIGHT, context, sharedPreferences);
            if (babyWeightUnitType.equals(res.getString(R.string.lb))) {
                float lbs = CgUtils.convertWeight(context, entity.getBABYWEIGHT(), res.getString(R.string.default_baby_weight_unit), res.getString(R.string.lb));
                holder.txtBWeightVal.setText(df.format(lbs) + context.getResources().getString(R.string.space) + CgUtils.babyWeightUnit);
            } else if (babyWeightUnitType.equals(res.getString(R.string.gm))) {
                float gram = CgUtils.convertWeight(context, entity.getBABYWEIGHT(), res.getString(R.string.default_baby_weight_unit), res.getString(R.string.gm));
                holder.txtBWeightVal.setText(df2.format(gram) + context.getResources().getString(R.string.space) + CgUtils.babyWeightUnit);
            } else {
                holder.txtBWeightVal.setText(df.format(bwval) + context.getResources().getString(R.string.space) + CgUtils.babyWeightUnit);
            }
            holder.layoutBabyWeight.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the preferred unit is not inches, the value is passed to convertLength with cm as the
     * first unit and the default baby-length unit as the second; with inches it is shown
     * unchanged.
     */
    private void populateBabyLengthData(final JournalEntity entity, final CustomViewHolder holder, DecimalFormat df) {
        if (entity.getBABYLENGTH() != 0.0f) {
            float mBabyLength = entity.getBABYLENGTH();
            String mBabyLengthUnitType = CgUtils.checkUnitType(BABY_LENGTH, context, sharedPreferences);
            if (!mBabyLengthUnitType.equals(res.getString(R.string.in))) {
                mBabyLength = CgUtils.convertLength(context, entity.getBABYLENGTH(), res.getString(R.string.cm), res.getString(R.string.default_baby_length_unit));
            }
            holder.layoutBabyLength.setVisibility(View.VISIBLE);
            holder.txtBLengthVal.setText(df.format(mBabyLength) + context.getResources().getString(R.string.space) + CgUtils.babyLengthUnit);
        }
    }

    /**
     * When the preferred unit is not Fahrenheit, the value is converted from the default
     * temperature unit to Celsius; a literal space separates value and unit here, unlike the other
     * measurements.
     */
    private void populateTempData(final JournalEntity entity, final CustomViewHolder holder, DecimalFormat df) {
        if (entity.getTEMPERATURE() != 0.0f) {
            float temp = entity.getTEMPERATURE();
            String tempUnitType = CgUtils.checkUnitType(TEMP, context, sharedPreferences);
            if (!tempUnitType.equals(res.getString(R.string.tem_f))) {
                temp = CgUtils.convertTemp(context, entity.getTEMPERATURE(), res.getString(R.string.default_temp_unit), res.getString(R.string.tem_c));
            }
            holder.layoutTemperature.setVisibility(View.VISIBLE);
            holder.txtTempVal.setText(df.format(temp) + " " + CgUtils.tempUnit);
        }
    }

    /**
     * Follows the same rule as baby length, using the tummy default unit for the conversion.
     */
    private void populateTummyData(final JournalEntity entity, final CustomViewHolder holder, DecimalFormat df) {
        if (entity.getZTUMMY() != 0.0f) {
            float mTummy = entity.getZTUMMY();
            String mTummyUnitType = CgUtils.checkUnitType(TUMMY_SIZE, context, sharedPreferences);
            if (!mTummyUnitType.equals(res.getString(R.string.in))) {
                mTummy = CgUtils.convertLength(context, entity.getZTUMMY(), res.getString(R.string.cm), res.getString(R.string.default_tummy_unit));
            }
            holder.layoutTummy.setVisibility(View.VISIBLE);
            holder.txtTummyVal.setText(df.format(mTummy) + context.getResources().getString(R.string.space) + CgUtils.tummySizeUnit);
        }
    }

    /**
     * When the preferred unit differs from the default weight unit, the value is converted from
     * that default to kilograms; otherwise it is shown as stored.
     */
    private void populateWeightData(final JournalEntity entity, final CustomViewHolder holder, DecimalFormat df) {


        if (entity.getZWEIGHT() != 0.0f) {
            float mWeight = entity.getZWEIGHT();
            String mWeightUnitType = CgUtils.checkUnitType(WEIGHT, context, sharedPreferences);
            if (!mWeightUnitType.equals(res.getString(R.string.default_weight_unit))) {
                mWeight = CgUtils.convertWeight(context, entity.getZWEIGHT(), res.getString(R.string.default_weight_unit), res.getString(R.string.kg));
            }
            holder.layoutWeight.setVisibility(View.VISIBLE);
            holder.txtWeightValue.setText(df.format(mWeight) + context.getResources().getString(R.string.space) + CgUtils.weightUnit);
        }

    }

    /**
     * A mood id with no name from CgUtils.getMoodName leaves the icon hidden; otherwise the
     * drawable named after the mood is decoded and shown.
     */
    private void populateMoodData(final JournalEntity entity, final CustomViewHolder holder) {

        int moodId = entity.getZMOOD();
        String moodName = CgUtils.getMoodName(moodId);
        if (moodName != null) {

            // getIdentifier returns 0 when no drawable has that name.
            Bitmap imageBitmap = BitmapFactory.decodeResource(context.getResources(), context.getResources().getIdentifier(moodName, "drawable", context.getPackageName()));
            holder.imgMood.setImageBitmap(imageBitmap);
            holder.imgMood.setVisibility(View.VISIBLE);
        }

    }

    /**
     * On the first row a missing or empty title keeps the field blank and shows a random phrase as
     * hint; other rows show the title, with the "no journal" hint covering a null title.
     */
    private void populateThoughtData(final JournalEntity entity, final CustomViewHolder holder, final int position) {

        if (position == 0) {
            if (entity.getZJOURNALTITLE() == null) {
                holder.txtThought.setText(null);
                holder.txtThought.setHint(CgUtils.getRandomPhrase(context));
            } else if (entity.getZJOURNALTITLE() != null && entity.getZJOURNALTITLE().equals("")) {
                holder.txtThought.setText(null);
                holder.txtThought.setHint(CgUtils.getRandomPhrase(context));
            } else {
                holder.txtThought.setText(entity.getZJOURNALTITLE());
            }
        } else {
            holder.txtThought.setText(entity.getZJOURNALTITLE());
            holder.txtThought.setHint(res.getString(R.string.no_journal));
        }
    }

    /**
     * Linear scan that assumes the list is sorted ascending by getZDAYNUMBER: it stops at the
     * first larger value and returns the last exact match before it, or null when none matches.
     */
    private JournalEntity getJournalEntityForDay(long zDayNumber) {
        JournalEntity entity = null;
        for (int i = 0; i < journalEntityList.size(); i++) {

            if (journalEntityList.get(i).getZDAYNUMBER() == zDayNumber)
                entity = journalEntityList.get(i);
            else if (journalEntityList.get(i).getZDAYNUMBER() > zDayNumber) {
                break;
            }
        }
        return entity;
    }

    /**
     * Weeks up to FIRST_WEEK_QUARTER get green, up to SECOND_WEEK_QUARTER yellow and up to
     * THIRD_WEEK_QUARTER violet; later weeks leave the colours untouched.
     */
    private void setWeekBgColor(int weekNumber, CustomViewHolder holder, Resources res) {

        if (weekNumber <= CgUtils.FIRST_WEEK_QUARTER) {
            holder.txtWeekNumber.setBackgroundColor(res.getColor(R.color.green_theme_dark));
            holder.layoutDayNumber.setBackgroundColor(res.getColor(R.color.green_theme));
        } else if (weekNumber > CgUtils.FIRST_WEEK_QUARTER && weekNumber <= CgUtils.SECOND_WEEK_QUARTER) {
            holder.txtWeekNumber.setBackgroundColor(res.getColor(R.color.yellow_theme_dark));
            holder.layoutDayNumber.setBackgroundColor(res.getColor(R.color.yellow_theme));
        } else if (weekNumber > CgUtils.SECOND_WEEK_QUARTER && weekNumber <= CgUtils.THIRD_WEEK_QUARTER) {
            holder.txtWeekNumber.setBackgroundColor(res.getColor(R.color.violet_theme_dark));
            holder.layoutDayNumber.setBackgroundColor(res.getColor(R.color.violet_theme));
        }

    }

    /**
     * One row per day from day 0 through the stored current day, so a missing preference gives 8
     * rows.
     */
    @Override
    public int getItemCount() {
        return sharedPreferences.getInt(CgUtils.CURRENT_DAY, 7) + 1;
    }

    /**
     * Both targets read the int tag set during binding: a row opens JournalEntry with its position
     * as DAYNUMBER, and a photo opens AlbumViewer with the date of its day in milliseconds.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutListRow:
                int position = (int) view.getTag();
                Intent intent = new Intent(context, JournalEntry.class);
                intent.putExtra("DAYNUMBER", position);
                context.startActivity(intent);
                break;
            case R.id.imgPhoto:
                int dayNumber = (int) view.getTag();
                Intent intentAlbum = new Intent(context, AlbumViewer.class);
                Calendar calendar = CgUtils.getSelectedItemDate(dayNumber, context);
                intentAlbum.putExtra("DATE", calendar.getTimeInMillis());
                context.startActivity(intentAlbum);
                break;
        }
    }


    /**
     * Looks up every row view once and applies the app typefaces, so binding only sets text,
     * visibility and colours.
     */
    public static class CustomViewHolder extends RecyclerView.ViewHolder {


        TextView txtDayNumber, txtDayDate, txtWeekNumber, txtThought;
        ImageView imgMood, imgPhoto;
        LinearLayout layoutDayNumber, layoutListRow, layoutWeight, layoutTummy, layoutTemperature,
                layoutBabyLength, layoutBabyWeight, layoutUnits;

        TextView txtWeightValue, txtTummyVal, txtTempVal, txtBLengthVal, txtBWeightVal, txtDots;

        public CustomViewHolder(View v) {
            super(v);
            txtDayNumber = (TextView) v.findViewById(R.id.txtDayNumber);
            txtDayNumber.setTypeface(CgUtils.getDefaultBoldTypeface(v.getContext()));

            txtDayDate = (TextView) v.findViewById(R.id.txtDayDate);
            txtDayDate.setTypeface(CgUtils.getDefaultTypeface(v.getContext()));

            txtWeekNumber = (TextView) v.findViewById(R.id.txtWeekNumber);
            txtWeekNumber.setTypeface(CgUtils.getDefaultTypeface(v.getContext()));
            layoutDayNumber = (LinearLayout) v.findViewById(R.id.layoutDayNumber);
            layoutListRow = (LinearLayout) v.findViewById(R.id.layoutListRow);

            txtThought = (TextView) v.findViewById(R.id.txtThought);
            txtThought.setTypeface(CgUtils.getDefaultTypeface(v.getContext()));
            imgMood = (ImageView) v.findViewById(R.id.imgMood);
            imgPhoto = (ImageView) v.findViewById(R.id.imgPhoto);

            layoutWeight = (LinearLayout) v.findViewById(R.id.layoutWeight);
            txtWeightValue = (TextView) v.findViewById(R.id.txtWeightValue);
            txtWeightValue.setTypeface(CgUtils.getDefaultTypeface(v.getContext()));

            txtTummyVal = (TextView) v.findViewById(R.id.txtTummyVal);
            txtTummyVal.setTypeface(CgUtils.getDefaultTypeface(v.getContext()));
            txtTempVal = (TextView) v.findViewById(R.id.txtTempVal);
            txtTempVal.setTypeface(CgUtils.getDefaultTypeface(v.getContext()));
            txtBLengthVal = (TextView) v.findViewById(R.id.txtBLengthVal);
            txtBLengthVal.setTypeface(CgUtils.getDefaultTypeface(v.getContext()));
            txtBWeightVal = (TextView) v.findViewById(R.id.txtBWeightVal);
            txtBWeightVal.setTypeface(CgUtils.getDefaultTypeface(v.getContext()));

            layoutTummy = (LinearLayout) v.findViewById(R.id.layoutTummy);
            layoutTemperature = (LinearLayout) v.findViewById(R.id.layoutTemperature);
            layoutBabyLength = (LinearLayout) v.findViewById(R.id.layoutBabyLength);
            layoutBabyWeight = (LinearLayout) v.findViewById(R.id.layoutBabyWeight);

            layoutUnits = (LinearLayout) v.findViewById(R.id.layoutUnits);

            txtDots = (TextView) v.findViewById(R.id.txtDots);
            txtDots.setTypeface(CgUtils.getDefaultTypeface(v.getContext()));
        }
    }

    /**
     * Takes weekList before daysList, the reverse of the constructor, and refreshes every row for
     * the new mapping.
     */
    public void updateList(ArrayList<Integer> weekList,ArrayList<Integer> daysList){
        this.daysList =  daysList;
        this.weekList =  weekList;
        CgUtils.showLog(TAG,"itemcount: "+getItemCount());
        notifyItemRangeChanged(0, getItemCount());
    }


    /**
     * Hides measurements in the order baby weight, baby length, temperature, tummy; weight is
     * never hidden, so once only weight is visible this returns null and the repost loop ends.
     */
    private View getViewToHide(CustomViewHolder holder) {

        if (holder.layoutBabyWeight.getVisibility() == View.VISIBLE) {
            holder.txtBWeightVal.setText("");
            return holder.layoutBabyWeight;
        } else if (holder.layoutBabyLength.getVisibility() == View.VISIBLE) {
            holder.txtBLengthVal.setText("");
            return holder.layoutBabyLength;
        } else if (holder.layoutTemperature.getVisibility() == View.VISIBLE) {
            holder.txtTempVal.setText("");
            return holder.layoutTemperature;
        } else if (holder.layoutTummy.getVisibility() == View.VISIBLE) {
            holder.txtTummyVal.setText("");
            return holder.layoutTummy;
        }
        return null;
    }
}
