/*
 * Lists the measurement-unit settings as a RecyclerView of toggle rows and saves the unit the user
 * taps. Rows are matched to measurements by adapter position 0 to 4 (weight, tummy size,
 * temperature, baby length, baby weight); only baby weight uses a layout with a third, custom unit
 * button. onBindViewHolder labels each row's buttons, tags them with the row position and routes
 * their clicks to onClick. onClick stores the chosen unit string under a per-measurement key in
 * the default SharedPreferences, mirrors it in static flags on Settings and rebinds that row. The
 * set*Bg methods then repaint the row from the stored string, so the saved preference decides
 * which button looks pressed.
 */
package com.cg.android.pregnancytracker.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.utils.CgUtils;

import java.util.List;

public class SettingUnitsItemAdapter extends RecyclerView.Adapter<SettingUnitsItemAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Adapter positions of the five measurement rows. onBindViewHolder, onClick and
     * setUnitsControlBackground compare positions with these, while getItemViewType returns each
     * item's own position field, so items must sit at the index equal to their getPosition for the
     * baby weight row to get its layout.
     */
    private static final int WEIGHT = 0;
    private static final int TUMMY_SIZE = 1;
    private static final int TEMP = 2;
    private static final int BABY_LENGTH = 3;
    private static final int BABY_WEIGHT = 4;
    private static final String TAG = SettingUnitsItemAdapter.class.getSimpleName();
    private List<SettingUnitsItem> mItems;
    private SharedPreferences sharedPreferences;
    /**
     * One editor made here and reused for every click; each branch of onClick puts its values and
     * then commits them.
     */
    private SharedPreferences.Editor sharedPreferencesEditor;
    private Context context;
    private Resources res;

    public SettingUnitsItemAdapter(List<SettingUnitsItem> values, Context context) {
        mItems = values;
        this.context = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferencesEditor = sharedPreferences.edit();
        // Hands the same list to SettingUnitsItem's static setter as well as keeping it in mItems.
        SettingUnitsItem.setList(values);
        res = this.context.getResources();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CgUtils.showLog(TAG, "onCreateViewHolder " + viewType);
        // The view type is the item's position field; only BABY_WEIGHT (4) inflates
        // layout_baby_weight, which has the extra txtCustomUnit button, and every other type
        // shares setting_units_adapter.
        switch (viewType) {
            case BABY_WEIGHT:
                View viewBabyWeight = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_baby_weight, parent, false);
                return new ViewHolder(viewBabyWeight);
            default:
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.setting_units_adapter, parent, false);
                return new ViewHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CgUtils.showLog(TAG, "onBindViewHolder" + position + "gender: " + sharedPreferences.getInt("youAreHaving", 0));

        holder.setData(mItems.get(position));
        // Branches on the adapter position, while the layout came from the item's view type; with
        // items in order 0 to 4 the two agree. The baby weight row labels its buttons oz, lb and
        // gm and is painted here by setBabyWeightBg, since setUnitsControlBackground has no case
        // for it.
        if (position == BABY_WEIGHT) {
            holder.txtUSUnit.setText(res.getString(R.string.oz));
            holder.txtCustomUnit.setText(res.getString(R.string.lb));
            holder.txtMetricUnit.setText(res.getString(R.string.gm));
            // The custom button is tagged and wired only in this branch, because txtCustomUnit is
            // null in the standard layout.
            holder.txtCustomUnit.setTag(position);
            holder.txtCustomUnit.setOnClickListener(this);
            setBabyWeightBg(holder);
        } else if (position == WEIGHT) {
            //weight
            holder.txtUSUnit.setText(res.getString(R.string.lb));
            holder.txtMetricUnit.setText(res.getString(R.string.kg));
        } else if (position == BABY_LENGTH || position == TUMMY_SIZE) {
            //BABY_LENGTH - TUMMY_SIZE
            holder.txtUSUnit.setText(res.getString(R.string.in));
            holder.txtMetricUnit.setText(res.getString(R.string.cm));
        } else if (position == TEMP) {
            //Temp
            holder.txtUSUnit.setText(res.getString(R.string.tem_f));
            holder.txtMetricUnit.setText(res.getString(R.string.tem_c));
        }
        // The row position on each button's tag is what onClick reads to know which measurement
        // was tapped.
        holder.txtUSUnit.setTag(position);
        holder.txtMetricUnit.setTag(position);
        holder.txtUSUnit.setOnClickListener(this);
        holder.txtMetricUnit.setOnClickListener(this);
        // Runs on every bind, including the rebind onClick triggers, so rows 0 to 3 are painted
        // from the stored preference rather than from the last click.
        setUnitsControlBackground(position, holder);
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Keeps RecyclerView's default, which returns NO_ID, so rows have no stable ids.
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the item's own position field rather than the adapter index; onCreateViewHolder
        // maps it to a layout.
        return mItems.get(position).getPosition();
    }

    /**
     * The view id picks the US, metric or custom button and the view tag picks the measurement.
     * Example: tapping txtMetricUnit on row 2 sets Settings.isTempFerSelected to false, stores the
     * tem_c string under "temperature", commits, then notifyItemChanged(2) rebinds that row so
     * setTemperatureBg presses metric and releases US.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Unboxes the Integer tag set in onBindViewHolder, so every button wired to this listener
        // must be tagged before it can be clicked.
        int positionUnitControl = (int) view.getTag();
        switch (viewId) {
            case R.id.txtUSUnit:
                //View US Unit Background Selected
                switch (positionUnitControl) {
                    case WEIGHT:
                        Settings.isWeightLbSelected = true;
                        sharedPreferencesEditor.putString("weight", res.getString(R.string.lb));
                        break;
                    case TUMMY_SIZE:
                        Settings.isTummySizeInSelected = true;
                        sharedPreferencesEditor.putString("tummysize", res.getString(R.string.in));
                        break;
                    case TEMP:
                        Settings.isTempFerSelected = true;
                        sharedPreferencesEditor.putString("temperature", res.getString(R.string.tem_f));
                        break;
                    case BABY_LENGTH:
                        Settings.isLengthInSelected = true;
                        sharedPreferencesEditor.putString("babylength", res.getString(R.string.in));
                        break;
                    case BABY_WEIGHT:
                        // The three baby weight flags are set together so that exactly one of oz,
                        // lb and gm is true after the tap.
                        Settings.ozSelected = true;
                        Settings.lbSelected = false;
                        Settings.gmSelected = false;
                        sharedPreferencesEditor.putString("babtyweigh", res.getString(R.string.oz));
                        break;
                    default:
                        break;
                }
                // Gives the tapped button immediate feedback; the other button in the row is
                // repainted only by the rebind at the end.
                view.setBackgroundResource(R.drawable.left_rounded_background_pressed);
                ((TextView) view).setTextColor(Color.WHITE);
                // Commits the unit put above; for a tag outside 0 to 4 nothing new was put.
                sharedPreferencesEditor.commit();
                break;
            case R.id.txtMetricUnit:
                //View M Background Selected
                switch (positionUnitControl) {
                    case WEIGHT:
                        Settings.isWeightLbSelected = false;
                        sharedPreferencesEditor.putString("weight", res.getString(R.string.kg));
                        break;
                    case TUMMY_SIZE:
                        Settings.isTummySizeInSelected = false;
                        sharedPreferencesEditor.putString("tummysize", res.getString(R.string.cm));
                        break;
                    case TEMP:
                        Settings.isTempFerSelected = false;
                        sharedPreferencesEditor.putString("temperature", res.getString(R.string.tem_c));
                        break;
                    case BABY_LENGTH:
                        Settings.isLengthInSelected = false;
                        sharedPreferencesEditor.putString("babylength", res.getString(R.string.cm));
                        break;
                    case BABY_WEIGHT:
                        Settings.gmSelected = true;
                        Settings.lbSelected = false;
                        Settings.ozSelected = false;
                        sharedPreferencesEditor.putString("babtyweigh", res.getString(R.string.gm));
                        break;
                    default:
                        break;
                }
                view.setBackgroundResource(R.drawable.right_rounded_background_pressed);
                ((TextView) view).setTextColor(Color.WHITE);
                sharedPreferencesEditor.commit();
                break;
            // Only the baby weight row has this button, so no tag switch is needed: it selects
            // pounds and clears the oz and gm flags.
            case R.id.txtCustomUnit:
                Settings.lbSelected = true;
                Settings.ozSelected = false;
                Settings.gmSelected = false;
                sharedPreferencesEditor.putString("babtyweigh", res.getString(R.string.lb));
                view.setBackgroundResource(R.drawable.background_pressed);
                ((TextView) view).setTextColor(Color.WHITE);
                sharedPreferencesEditor.commit();
                break;
        }

        // Rebinds just the tapped row, whose set*Bg method then reads the freshly committed value
        // and repaints all of its buttons.
        notifyItemChanged(positionUnitControl);
    }

    /**
     * Paints rows 0 to 3 from their stored unit; BABY_WEIGHT has no case because onBindViewHolder
     * calls setBabyWeightBg itself, and any other position is left unpainted.
     */
    private void setUnitsControlBackground(int position, ViewHolder viewHolder) {
        switch (position) {
            case WEIGHT:
                //weight
                setWeightBg(viewHolder);
                break;
            case TUMMY_SIZE:
                //tummy size
                setTummySizeBg(viewHolder);
                break;
            case TEMP:
                setTemperatureBg(viewHolder);
                break;
            case BABY_LENGTH:
                setBabyLengthBg(viewHolder);
                break;
        }
    }

    /**
     * Three-way choice on the "babtyweigh" preference, defaulting to the oz string when unset: gm
     * presses the right button, lb the middle custom one, and anything else, oz included, the left
     * US button. The key must be spelled the same here and in onClick. The pressed button gets
     * white text, the others green_theme.
     */
    private void setBabyWeightBg(ViewHolder viewHolder) {
        if (sharedPreferences.getString("babtyweigh", res.getString(R.string.oz)).equals(res.getString(R.string.gm))) {
            viewHolder.txtMetricUnit.setBackgroundResource(R.drawable.right_rounded_background_pressed);
            viewHolder.txtCustomUnit.setBackgroundResource(R.drawable.background_unpressed);
            viewHolder.txtUSUnit.setBackgroundResource(R.drawable.left_rounded_background_unpressed);

            viewHolder.txtMetricUnit.setTextColor(Color.WHITE);
            viewHolder.txtCustomUnit.setTextColor(res.getColor(R.color.green_theme));
            viewHolder.txtUSUnit.setTextColor(res.getColor(R.color.green_theme));
        } else if (sharedPreferences.getString("babtyweigh", res.getString(R.string.oz)).equals(res.getString(R.string.lb))) {
            viewHolder.txtMetricUnit.setBackgroundResource(R.drawable.right_rounded_background_unpressed);
            viewHolder.txtCustomUnit.setBackgroundResource(R.drawable.background_pressed);
            viewHolder.txtUSUnit.setBackgroundResource(R.drawable.left_rounded_background_unpressed);

            viewHolder.txtCustomUnit.setTextColor(Color.WHITE);
            viewHolder.txtMetricUnit.setTextColor(res.getColor(R.color.green_theme));
            viewHolder.txtUSUnit.setTextColor(res.getColor(R.color.green_theme));
        } else {
            viewHolder.txtMetricUnit.setBackgroundResource(R.drawable.right_rounded_background_unpressed);
            viewHolder.txtCustomUnit.setBackgroundResource(R.drawable.background_unpressed);
            viewHolder.txtUSUnit.setBackgroundResource(R.drawable.left_rounded_background_pressed);

            viewHolder.txtUSUnit.setTextColor(Color.WHITE);
            viewHolder.txtCustomUnit.setTextColor(res.getColor(R.color.green_theme));
            viewHolder.txtMetricUnit.setTextColor(res.getColor(R.color.green_theme));
        }
    }

    /**
     * Two-way choice: a stored "temperature" equal to tem_c presses the metric button; an unset
     * key defaults to tem_f, and any other value presses the US button.
     */
    private void setTemperatureBg(ViewHolder viewHolder) {
        if (sharedPreferences.getString("temperature", res.getString(R.string.tem_f)).equals(res.getString(R.string.tem_c))) {
            viewHolder.txtMetricUnit.setBackgroundResource(R.drawable.right_rounded_background_pressed);
            viewHolder.txtUSUnit.setBackgroundResource(R.drawable.left_rounded_background_unpressed);

            viewHolder.txtMetricUnit.setTextColor(Color.WHITE);
            viewHolder.txtUSUnit.setTextColor(res.getColor(R.color.green_theme));
        } else {
            viewHolder.txtMetricUnit.setBackgroundResource(R.drawable.right_rounded_background_unpressed);
            viewHolder.txtUSUnit.setBackgroundResource(R.drawable.left_rounded_background_pressed);
            viewHolder.txtUSUnit.setTextColor(Color.WHITE);
            viewHolder.txtMetricUnit.setTextColor(res.getColor(R.color.green_theme));
        }
    }

    /**
     * Same two-way scheme keyed on "babylength": cm presses metric, and the default in or any
     * other value presses US.
     */
    private void setBabyLengthBg(ViewHolder viewHolder) {
        if (sharedPreferences.getString("babylength", res.getString(R.string.in)).equals(res.getString(R.string.cm))) {
            viewHolder.txtMetricUnit.setBackgroundResource(R.drawable.right_rounded_background_pressed);
            viewHolder.txtUSUnit.setBackgroundResource(R.drawable.left_rounded_background_unpressed);
            viewHolder.txtMetricUnit.setTextColor(Color.WHITE);
            viewHolder.txtUSUnit.setTextColor(res.getColor(R.color.green_theme));
        } else {
            viewHolder.txtMetricUnit.setBackgroundResource(R.drawable.right_rounded_background_unpressed);
            viewHolder.txtUSUnit.setBackgroundResource(R.drawable.left_rounded_background_pressed);
            viewHolder.txtUSUnit.setTextColor(Color.WHITE);
            viewHolder.txtMetricUnit.setTextColor(res.getColor(R.color.green_theme));
        }
    }

    /**
     * Same scheme keyed on "tummysize", which shares the in and cm strings with baby length but is
     * stored separately.
     */
    private void setTummySizeBg(ViewHolder viewHolder) {
        if (sharedPreferences.getString("tummysize", res.getString(R.string.in)).equals(res.getString(R.string.cm))) {
            viewHolder.txtMetricUnit.setBackgroundResource(R.drawable.right_rounded_background_pressed);
            viewHolder.txtUSUnit.setBackgroundResource(R.drawable.left_rounded_background_unpressed);
            viewHolder.txtMetricUnit.setTextColor(Color.WHITE);
            viewHolder.txtUSUnit.setTextColor(res.getColor(R.color.green_theme));
        } else {
            viewHolder.txtMetricUnit.setBackgroundResource(R.drawable.right_rounded_background_unpressed);
            viewHolder.txtUSUnit.setBackgroundResource(R.drawable.left_rounded_background_pressed);
            viewHolder.txtUSUnit.setTextColor(Color.WHITE);
            viewHolder.txtMetricUnit.setTextColor(res.getColor(R.color.green_theme));
        }
    }

    /**
     * Same scheme keyed on "weight": kg presses metric, and the default lb or any other value
     * presses US.
     */
    private void setWeightBg(ViewHolder viewHolder) {
        if (sharedPreferences.getString("weight", res.getString(R.string.lb)).equals(res.getString(R.string.kg))) {
            viewHolder.txtMetricUnit.setBackgroundResource(R.drawable.right_rounded_background_pressed);
            viewHolder.txtUSUnit.setBackgroundResource(R.drawable.left_rounded_background_unpressed);
            viewHolder.txtMetricUnit.setTextColor(Color.WHITE);
            viewHolder.txtUSUnit.setTextColor(res.getColor(R.color.green_theme));
        } else {
            viewHolder.txtMetricUnit.setBackgroundResource(R.drawable.right_rounded_background_unpressed);
            viewHolder.txtUSUnit.setBackgroundResource(R.drawable.left_rounded_background_pressed);
            viewHolder.txtUSUnit.setTextColor(Color.WHITE);
            viewHolder.txtMetricUnit.setTextColor(res.getColor(R.color.green_theme));
        }
    }

    /**
     * One holder class serves both layouts; the unit labels and colours are set from
     * onBindViewHolder, not here.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView txtUnitTitle;
        public TextView txtUSUnit;
        public TextView txtMetricUnit, txtCustomUnit;
        public SettingUnitsItem item;

        public ViewHolder(View itemView) {
            super(itemView);
            // txtUSUnit, txtUnitTitle and txtMetricUnit are used without null checks, so both
            // layouts must contain them.
            txtUSUnit = itemView.findViewById(R.id.txtUSUnit);
            txtUSUnit.setTypeface(CgUtils.getDefaultTypeface(itemView.getContext()));
            txtUnitTitle = itemView.findViewById(R.id.txtUnitTitle);
            txtUnitTitle.setTypeface(CgUtils.getDefaultTypeface(itemView.getContext()));
            // Only the baby weight layout has the custom unit view
            txtCustomUnit = itemView.findViewById(R.id.txtCustomUnit);
            // txtCustomUnit stays null for the standard layout, so any code touching it must run
            // only for the baby weight row.
            if (txtCustomUnit != null)
                txtCustomUnit.setTypeface(CgUtils.getDefaultTypeface(itemView.getContext()));
            txtMetricUnit = itemView.findViewById(R.id.txtMetricUnit);
            txtMetricUnit.setTypeface(CgUtils.getDefaultTypeface(itemView.getContext()));
        }

        /**
         * Sets only the title; the unit button texts depend on position and are filled in by
         * onBindViewHolder.
         */
        public void setData(SettingUnitsItem item) {
            this.item = item;
            txtUnitTitle.setText(item.getTitle());
        }
    }
}
