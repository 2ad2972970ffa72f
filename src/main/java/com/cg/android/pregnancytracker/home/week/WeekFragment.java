/*
 * Shows one week page. It reads the week number from the "POSITION" argument and starts a loader
 * keyed by that number. When WeekDetailLoader delivers the record, it fills the title, image and
 * two text sections. The view is inflated in onCreateView but looked up and filled only in
 * onLoadFinished, so inflation must happen before the result arrives. onDestroy cancels any
 * pending image load on the image view.
 */
package com.cg.android.pregnancytracker.home.week;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.imageutils.ImageUtils;
import com.cg.android.pregnancytracker.utils.imageutils.ImageWorker;
import com.cg.android.pregnancytracker.utils.uiutils.RecyclingImageView;

public class WeekFragment extends Fragment implements LoaderManager.LoaderCallbacks<WeekEntity>{
    private static final String TAG = WeekFragment.class.getSimpleName();
    private View itemView;
    private TextView txtWeekTitle, txtWeekBodyText, txtWeekBabyText, txtMyBody;
    private RecyclingImageView weekImageView;
    /**
     * weekNumber comes from the arguments; position is overwritten with the loaded week number and
     * decides the title colour.
     */
    private int weekNumber, position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without the "POSITION" key, weekNumber keeps its earlier value, which is 0 for a new
        // fragment.
        if (getArguments().containsKey("POSITION")) {
            weekNumber = getArguments().getInt("POSITION");
        }
        // A view kept from an earlier onCreateView may still be attached to its old parent, so it
        // is detached before a new one is inflated.
        if (itemView != null) {
            ViewGroup parent = (ViewGroup) itemView.getParent();
            if (parent != null)
                parent.removeView(itemView);
        }
        try {
            itemView = inflater.inflate(R.layout.week_fragment, container,
                    false);
        } catch (InflateException e) {
        }
        CgUtils.showLog(TAG, "Week Number " + weekNumber);
        // Using the week number as the loader id gives each week its own loader; if one with that
        // id already exists, it is reused rather than created, and its kept record is delivered.
        getLoaderManager().initLoader(weekNumber, null, this);
        return itemView;
    }

    @Override
    public Loader<WeekEntity> onCreateLoader(int id, Bundle args) {
        // Reads the field weekNumber rather than args, because initLoader passes null.
        return new WeekDetailLoader(getActivity(), weekNumber);
    }

    @Override
    public void onLoadFinished(Loader<WeekEntity> loader, WeekEntity weekEntity) {
        // Views are looked up on every delivery; when weekEntity is null they only get the
        // typeface and keep the layout's own text.
        weekImageView = (RecyclingImageView) itemView.findViewById(R.id.weekImage);

        txtWeekTitle = (TextView) itemView.findViewById(R.id.txtWeekTitle);
        txtWeekTitle.setTypeface(CgUtils.getDefaultTypeface(getActivity()));

        txtWeekBodyText = (TextView) itemView.findViewById(R.id.txtWeekBodyText);
        txtWeekBodyText.setTypeface(CgUtils.getDefaultTypeface(getActivity()));

        txtWeekBabyText = (TextView) itemView.findViewById(R.id.txtWeekBabyText);
        txtWeekBabyText.setTypeface(CgUtils.getDefaultTypeface(getActivity()));

        txtMyBody = (TextView) itemView.findViewById(R.id.txtMyBody);
        txtMyBody.setTypeface(CgUtils.getDefaultTypeface(getActivity()));

        if (weekEntity != null) {
                /*Load week Image*/
            int resId = getActivity().getResources().getIdentifier(weekEntity.getZBABYIMAGEPATH().replace(".png", ""), "drawable", getActivity().getPackageName());
            ImageUtils.getImageFetcherWeeks(getActivity(), getFragmentManager()).loadImage(resId, weekImageView);

            txtWeekTitle.setText(getResources().getString(R.string.week_title, weekEntity.getZWEEKNUMBER()));
            CgUtils.showLog(TAG, "==> Position : " + position);

            position = weekEntity.getZWEEKNUMBER();
            // Colour bands by week: up to FIRST_WEEK_QUARTER green, up to SECOND_WEEK_QUARTER
            // yellow, up to THIRD_WEEK_QUARTER violet; weeks above THIRD_WEEK_QUARTER keep the
            // layout's colour.
            if (position <= CgUtils.FIRST_WEEK_QUARTER) {
                txtWeekTitle.setTextColor(getResources().getColor(R.color.green_theme));
            } else if (position > CgUtils.FIRST_WEEK_QUARTER && position <= CgUtils.SECOND_WEEK_QUARTER) {
                txtWeekTitle.setTextColor(getResources().getColor(R.color.yellow_theme));
            } else if (position > CgUtils.SECOND_WEEK_QUARTER && position <= CgUtils.THIRD_WEEK_QUARTER) {
                txtWeekTitle.setTextColor(getResources().getColor(R.color.violet_theme));
            }


            if(weekEntity.weekInfoEntityList != null){
                for (int i = 0; i < weekEntity.weekInfoEntityList.size(); i++) {
                    CgUtils.showLog(TAG, "" + weekEntity.getZWEEKNUMBER());
                    // Each info row is matched by exact title against the myBody and myBaby
                    // strings. Rows with other titles are ignored, and a later row with the same
                    // title overwrites the earlier text.
                    if (weekEntity.weekInfoEntityList.get(i).getZTITLE().equals(getResources().getString(R.string.myBody))) {
                        // In week 1 only the body text shows: the baby text and the my-body label
                        // are hidden.
                        if (weekEntity.getZWEEKNUMBER() == 1) {
                            txtWeekBabyText.setVisibility(View.GONE);
                            txtMyBody.setVisibility(View.GONE);
                        }
                        txtWeekBodyText.setText(weekEntity.weekInfoEntityList.get(i).getZCONTENT());
                    } else if (weekEntity.weekInfoEntityList.get(i).getZTITLE().equals(getResources().getString(R.string.myBaby))) {
                        txtWeekBabyText.setText(weekEntity.weekInfoEntityList.get(i).getZCONTENT());
                    }
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<WeekEntity> loader) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // weekImageView is assigned only in onLoadFinished, so it is null if no result ever
        // arrived.
        if (weekImageView != null) {
            // Cancel any pending image work
            ImageWorker.cancelWork(weekImageView);
            weekImageView.setImageDrawable(null);
        }
    }
}
