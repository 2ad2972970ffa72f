/*
 * Binds one tile per pregnancy day with a default picture and colour for its week, replacing the
 * picture with the journal thumbnail when an entry for that day's date has one. A tap first checks
 * the permission and requests it when missing; with no stored photo it opens a bottom sheet
 * offering camera or library; otherwise it opens AlbumViewer for the date. Camera and library
 * intents are started through the owning fragment with the day number as request code, so the
 * result returns to AlbumJournalFragment.onActivityResult. The tile count comes from CURRENT_DAY
 * in preferences, while entries arrive later through setJournalEntityList.
 */
package com.cg.android.pregnancytracker.journal.album;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.imageutils.ImageUtils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AlbumListAdapter extends RecyclerView.Adapter<AlbumListAdapter.AlbumViewHolder> implements View.OnClickListener {
    private static final String TAG = AlbumListAdapter.class.getSimpleName();
    private final Context context;
    private final SharedPreferences sharedPreferences;
    private final Resources res;
    private ArrayList<Integer> daysList;
    private BottomSheetDialog mBottomSheetDialog;
    private List<JournalEntity> journalEntityList;
    /**
     * Overwritten on every bind and click; each use recomputes it first.
     */
    private Calendar selectedItemDate;
    /**
     * Starts activities for results so they return to this fragment's onActivityResult;
     * selectCameraImage casts it to AlbumJournalFragment.
     */
    private Fragment fragment;

    public AlbumListAdapter(Context context, ArrayList<Integer> daysList, Fragment fragment) {
        this.context = context;
        this.daysList = daysList;
        this.fragment = fragment;
        selectedItemDate = Calendar.getInstance();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        res = context.getResources();
    }

    @Override
    public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CgUtils.showLog(TAG, "onCreateViewHolder " + viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_album, parent, false);
        return new AlbumViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AlbumViewHolder holder, int position) {
        // Example: day 17 gives week 17 / 7 = 2, which picks the default image and the tile
        // colour.
        int day = daysList.get(position);
        int currentWeek = (day) / 7;
        // The default image is set first, so a recycled view does not keep another day's photo
        // when this day has none.
        setAlbumDefaultPhoto(currentWeek, holder, res);
        // The tag carries the day number for onClick.
        holder.relativeJournal.setTag(day);
        holder.relativeJournal.setOnClickListener(this);
        selectedItemDate = CgUtils.getSelectedItemDate(day, context);
        holder.txtJournalDayNumber.setText(String.valueOf(day));
        if (journalEntityList != null) {
            // Entries are matched by the millisecond timestamp of the day's date, not by the day
            // number itself.
            JournalEntity journalEntity = getJournalEntityForDay(selectedItemDate.getTimeInMillis());
            if ((journalEntity != null) && (journalEntity.getZJOURNAL() != null)) {
                ImageUtils.getImageFetcherJournalPhotoThumbs(context, (Activity) context)
                        .loadImage(journalEntity.getZJOURNAL(), holder.imgJournalPhoto);
            }
        }
    }

    /**
     * The titles double as keys: onItemClick compares them with the same resource strings.
     */
    private List<Item> createItems() {
        List<Item> items = new ArrayList<>();
        items.add(new Item(R.drawable.take_photo_cam_icon, res.getString(R.string.take_photo)));
        items.add(new Item(R.drawable.library_icon, res.getString(R.string.choose_from_library)));
        return items;
    }

    public void showBottomSheetDialog(final int clickedDay) {
        mBottomSheetDialog = new BottomSheetDialog(context, 0);
        View sheetView = ((Activity) context).getLayoutInflater().inflate(R.layout.bottom_sheet_dialog, null);
        RecyclerView recyclerView = sheetView.findViewById(R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(new ItemAdapter(createItems(), new ItemAdapter.ItemListener() {
            @Override
            public void onItemClick(Item item) {
                CgUtils.showLog(TAG, "onItemClick -> " + item.getTitle());
                if (mBottomSheetDialog != null) {
                    mBottomSheetDialog.dismiss();
                }
                // Matched by title text; an item matching neither string does nothing.
                if (item.getTitle().trim().equals(context.getResources().getString(R.string.take_photo))) {
                    startCameraActivity(clickedDay);
                } else if (item.getTitle().trim().equals(context.getResources().getString(R.string.choose_from_library))) {
                    startSelectFromLibActivity(clickedDay);
                }

            }
        }));
        mBottomSheetDialog.setContentView(sheetView);

        // Forces the sheet fully open when shown instead of stopping at its peek height.
        mBottomSheetDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                FrameLayout bottomSheet = d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        mBottomSheetDialog.show();

        // Clears the field, so the dismiss in onItemClick is skipped once the dialog is gone.
        mBottomSheetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                mBottomSheetDialog = null;
            }
        });
    }

    private void startSelectFromLibActivity(int clickedDay) {
        selectLibraryImage(clickedDay);
    }

    private void selectLibraryImage(int clickedDay) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // The request code is the day number; AlbumJournalFragment.onActivityResult reads it back
        // as the day.
        fragment.startActivityForResult(Intent.createChooser(intent, "Select File"), clickedDay);
    }

    private void startCameraActivity(int clickedDay) {
        selectCameraImage(clickedDay);
    }

    private void selectCameraImage(int clickedDay) {
        // A timestamp to the second keeps file names distinct between captures.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        File folder = new File(Environment.getExternalStorageDirectory(), "Pregnancy");
        // The result is ignored; an existing folder is fine.
        folder.mkdirs();
        File file = new File(folder, "Pic" + timeStamp + ".jpg");

        // The camera gets a content Uri through the FileProvider authority, while the fragment
        // keeps the plain file Uri, whose path onActivityResult stores.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(fragment.getActivity(), "com.myfileprovider", file));
        ((AlbumJournalFragment) fragment).setImageUri(Uri.fromFile(file));
        fragment.startActivityForResult(intent, clickedDay);
    }

    /**
     * The parameter is a date in millis compared with ZDAYNUMBER. The scan stops at the first
     * larger value, so it relies on ascending order; with duplicates before that point the later
     * match wins. Example: values 100, 200, 300 and a search for 200 return the second entry and
     * stop at 300; a search for 150 stops at 200 and returns null.
     */
    private JournalEntity getJournalEntityForDay(long dayNumber) {
        JournalEntity journalEntity = null;

        for (int i = 0; i < journalEntityList.size(); i++) {

            if (journalEntityList.get(i).getZDAYNUMBER() == dayNumber) {
                journalEntity = journalEntityList.get(i);
            } else if (journalEntityList.get(i).getZDAYNUMBER() > dayNumber) {
                break;
            }
        }
        return journalEntity;
    }

    /**
     * Colour bands follow the week thresholds in CgUtils; a week above THIRD_WEEK_QUARTER leaves
     * the background unchanged here.
     */
    private void setAlbumDefaultPhoto(int currentWeek, AlbumViewHolder holder, Resources res) {
        holder.imgJournalPhoto.setImageBitmap(BitmapFactory.decodeResource(res,CgUtils.getAlbumImageResourceForWeek(currentWeek), null));
        if (currentWeek <= CgUtils.FIRST_WEEK_QUARTER) {
            holder.txtJournalDayNumber.setBackgroundResource(R.color.green_theme);
        } else if (currentWeek <= CgUtils.SECOND_WEEK_QUARTER) {
            holder.txtJournalDayNumber.setBackgroundResource(R.color.yellow_theme);
        } else if (currentWeek <= CgUtils.THIRD_WEEK_QUARTER) {
            holder.txtJournalDayNumber.setBackgroundResource(R.color.violet_theme);
        }
    }

    @Override
    public int getItemCount() {
        // The same count the fragment's updateList produces: days CURRENT_DAY + 7 down to 7 give
        // CURRENT_DAY + 1 items.
        return sharedPreferences.getInt(CgUtils.CURRENT_DAY, 7) + 1;
    }

    public void setJournalEntityList(List<JournalEntity> journalEntityList) {
        this.journalEntityList = journalEntityList;
        int size = sharedPreferences.getInt(CgUtils.CURRENT_DAY, 7) + 1;
        // Rebinds every tile so thumbnails appear for the loaded entries.
        notifyItemRangeChanged(0, size);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.relativeJournal) {
            int clickedDay = (Integer) view.getTag();
            selectedItemDate = CgUtils.getSelectedItemDate(clickedDay, context);
            // Before the entries load, the day shows its default picture and is treated as having none.
            JournalEntity journalEntity = journalEntityList == null ? null : getJournalEntityForDay(selectedItemDate.getTimeInMillis());

            // The permission check comes first; the request uses the day as its code so the
            // fragment can reopen the sheet for it on grant.
            if (!CgUtils.checkPermission(fragment.getContext())) {
                CgUtils.requestPermission(fragment, clickedDay);
            } else if (journalEntity == null) {
                showBottomSheetDialog(clickedDay);
            } else if (journalEntity.getZJOURNAL() == null) {
                showBottomSheetDialog(clickedDay);
            } else {
                Intent intent = new Intent(context, AlbumViewer.class);
                // AlbumViewer receives the date millis under "DATE", the same value matched
                // against ZDAYNUMBER.
                intent.putExtra("DATE", selectedItemDate.getTimeInMillis());
                context.startActivity(intent);
            }
        }
    }

    public void updateList(ArrayList<Integer> daysList) {
        // Only the reference is replaced; the item count still comes from preferences.
        this.daysList = daysList;
        CgUtils.showLog(TAG, "itemcount: " + getItemCount());
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Non-static so it can read the adapter's context for the bold typeface.
     */
    public class AlbumViewHolder extends RecyclerView.ViewHolder {
        ImageView imgJournalPhoto;
        TextView txtJournalDayNumber;
        RelativeLayout relativeJournal;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            imgJournalPhoto = itemView.findViewById(R.id.imgJournalPhoto);
            txtJournalDayNumber = itemView.findViewById(R.id.txtJournalDayNumber);
            txtJournalDayNumber.setTypeface(CgUtils.getDefaultBoldTypeface(context));
            relativeJournal = itemView.findViewById(R.id.relativeJournal);
        }
    }
}
