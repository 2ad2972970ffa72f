/*
 * Shows the gender choices as a RecyclerView of checkbox rows and saves the one the user taps.
 * setData binds each row from a SettingGenderItem and keeps its gender code as the checkbox tag. A
 * tap anywhere on the row reads that tag, commits it to the default SharedPreferences under
 * "youAreHaving", then replaces the whole list with one from CgUtils.getSettingsGenderItemList and
 * redraws it. The constructor, the bind log and the click listener all use the one preferences
 * instance made in the constructor.
 */
package com.cg.android.pregnancytracker.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.utils.CgUtils;

import java.util.List;

public class SettingImHavingItemAdapter extends RecyclerView.Adapter<SettingImHavingItemAdapter.ViewHolder> {

    private static final String TAG = SettingImHavingItemAdapter.class.getSimpleName();
    private List<SettingGenderItem> mItemList;
    private SharedPreferences sharedPreferences;
    private Context mContext;

    public SettingImHavingItemAdapter(Context context, List<SettingGenderItem> values) {
        mItemList = values;
        mContext = context;
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Reports a change, not an insert or removal, over every position of the new list, so the row
     * count is expected to stay the same as before.
     */
    private void updateList(List<SettingGenderItem> itemList) {
        mItemList = itemList;
        notifyItemRangeChanged(0, mItemList.size());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.setting_imhaving_adapter, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // Logs the stored gender, which reads as 0 when nothing has been saved yet.
        CgUtils.showLog(TAG, "onBindViewHolder" + position + "gender: " + sharedPreferences.getInt("youAreHaving", 0));

        holder.setData(mItemList.get(position));
    }

    @Override
    public int getItemCount() {
        return mItemList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkboxGender;
        public TextView textView;
        public LinearLayout layoutAlbumItem;
        public SettingGenderItem item;

        public ViewHolder(View itemView) {
            super(itemView);
            // The listener sits on the whole row, not on the checkbox, so onItemClick gets the row
            // view and must look the checkbox up inside it.
            itemView.setOnClickListener(onItemClick);
            checkboxGender = itemView.findViewById(R.id.checkboxGender);
            textView = itemView.findViewById(R.id.textView);
            layoutAlbumItem = itemView.findViewById(R.id.layoutAlbumItem);
        }

        public void setData(SettingGenderItem item) {
            this.item = item;
            textView.setText(item.getTitle());
            checkboxGender.setChecked(item.isSelected());
            // The tag carries the gender value stored when the row is clicked
            checkboxGender.setTag(item.getGender());
        }
    }

    /**
     * One listener shared by all holders; it needs setData to have run for the row, because the
     * tag is cast to Integer and unboxed.
     */
    private View.OnClickListener onItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            CheckBox checkboxGender = view.findViewById(R.id.checkboxGender);
            CgUtils.showLog(TAG, "onClick: " + checkboxGender.getTag());
            // commit() writes synchronously, so the value is stored before the list is rebuilt on
            // the next line.
            sharedPreferences.edit().putInt("youAreHaving", (Integer) checkboxGender.getTag()).commit();
            updateList(CgUtils.getSettingsGenderItemList(mContext));
        }
    };
}
