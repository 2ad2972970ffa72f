/*
 * Shows a two-column grid of pregnancy days, newest first, each a photo slot, and passes a camera
 * or library result back to the journal store. onCreateView starts a loader of journal entries,
 * builds the day list from the stored current day and hands it to AlbumListAdapter; onLoadFinished
 * later gives the loaded entries to that adapter. A pick or capture started by the adapter uses
 * the day number as its request code, so onActivityResult can resolve the image path and save it
 * for that day's date through AlbumViewer.AsyncUpdateJournalPhoto. The camera file's Uri is kept
 * in imageUri and survives recreation through the saved state.
 */
package com.cg.android.pregnancytracker.journal.album;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.journal.list.JournalEntryListDetailLoader;
import com.cg.android.pregnancytracker.utils.CgUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlbumJournalFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<JournalEntity>> {
    private static final String TAG = AlbumJournalFragment.class.getSimpleName();
    /**
     * Set in onStart and cleared in onStop, so getInstance returns this fragment only while it is
     * started.
     */
    private static AlbumJournalFragment mInstance = null;
    /**
     * Day numbers shown as tiles, shared by reference with the adapter; updateList refills this
     * same list in place.
     */
    private ArrayList<Integer> daysList = new ArrayList<>();
    /**
     * Filled alongside daysList with each day's remainder after dividing by 7.
     */
    private ArrayList<Integer> weekList = new ArrayList<>();
    private SharedPreferences sharedPreferences;
    private AlbumListAdapter albumListAdapter;
    /**
     * File Uri of the photo the camera was asked to write; read when the camera result carries no
     * data Uri.
     */
    private Uri imageUri;
    /**
     * Date of the stored current day plus 7, taken when the view is built; onResume compares it
     * with today's start.
     */
    private long currentDate;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Loader id 1; results arrive in onLoadFinished, which uses albumListAdapter, assigned
        // further down in this method.
        getLoaderManager().initLoader(1, null, this);
        View view = inflater.inflate(R.layout.fragment_album_journal, container, false);
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        RecyclerView recyclerView = view.findViewById(R.id.albumRecylerView);
        // Called before CURRENT_DAY is read below and in updateList.
        CgUtils.calculateCurrentDayAndWeek(getContext());
        // Uses the same offset of 7 as updateList, so this is the date of the first, largest tile.
        Calendar date = CgUtils.getSelectedItemDate((sharedPreferences.getInt(CgUtils.CURRENT_DAY, 7)) + 7,getContext());
        currentDate = date.getTimeInMillis();
        // Must fill daysList before the adapter is created with it.
        updateList();
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        albumListAdapter = new AlbumListAdapter(getActivity(), daysList,this);
        recyclerView.setAdapter(albumListAdapter);
        return view;
    }

    public void setImageUri(Uri imageUri) {
        this.imageUri = imageUri;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (imageUri != null) {
            CgUtils.showLog(TAG, "onSaveInstanceState");
            // Saved under "URI" so onActivityCreated can restore it; without it, a camera result
            // arriving after recreation would find imageUri null.
            outState.putParcelable("URI", imageUri);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("URI")) {
                imageUri = savedInstanceState.getParcelable("URI");
                CgUtils.showLog(TAG, "onActivityCreated : " + imageUri);
            }
        }
    }


    @Override
    public void onActivityResult(int day, int resultCode, Intent data) {
        CgUtils.showLog(TAG, "onActivityResult: " + data);
        if (resultCode == Activity.RESULT_OK) {
            String filePath;
            if (data == null || !(data.getData() instanceof Uri)) {
                filePath = imageUri.getPath();
            } else {
                filePath = getPath(data.getData());
            }
            Calendar calendar = CgUtils.getSelectedItemDate(day, getContext());
            new AlbumViewer.AsyncUpdateJournalPhoto(getContext(), calendar.getTimeInMillis(), filePath).execute();
        } else {
            super.onActivityResult(day, resultCode, data);
        }
    }

    /**
     * Reads the MediaStore DATA column from the first row. Returns null when the resolver gives no
     * cursor, no row or no DATA column.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContext().getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String path = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
            cursor.close();
            return path;
        }
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        mInstance = this;
        CgUtils.logFlurryEvent(TAG);
    }

    /**
     * Rebuilds the tiles from CURRENT_DAY + 7 down to 7. Example: stored day 10 gives 17, 16, ...,
     * 7, which is 11 entries and matches the adapter's getItemCount of 10 + 1. Both lists are
     * cleared first, so a repeat call does not append duplicates.
     */
    private void updateList() {
        int currentDay = (sharedPreferences.getInt(CgUtils.CURRENT_DAY, 7)) + 7;
        daysList.clear();
        weekList.clear();
        while (currentDay >= 7) {
            daysList.add(currentDay);
            weekList.add(currentDay % 7);
            currentDay--;
        }
    }

    public static AlbumJournalFragment newInstance() {
        return new AlbumJournalFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        Calendar rightNow = Calendar.getInstance(); //Get todays date for comparison
        // Time fields are zeroed so the value stands for the start of today.
        rightNow.set(Calendar.HOUR_OF_DAY, 0);
        rightNow.set(Calendar.MINUTE, 0);
        rightNow.set(Calendar.SECOND, 0);
        long newDate = rightNow.getTimeInMillis();
        CgUtils.showLog(TAG, "DayCompare: " + CgUtils.convertLongToDate(currentDate) + "===" + CgUtils.convertLongToDate(newDate));
        if (currentDate != newDate) { //Check if the day list needs a refresh
            CgUtils.showLog(TAG, "context: " + getContext() + getActivity());
            // Only while attached; albumListAdapter exists once onCreateView has run.
            if (getActivity() != null) {
                CgUtils.calculateCurrentDayAndWeek(getActivity());
                updateList();
                albumListAdapter.updateList(daysList);
            }
        }
    }

    /**
     * Reached from outside through getInstance; refills daysList and tells the adapter to rebind.
     */
    public void refreshDataOnDateChange() {
        updateList();
        albumListAdapter.updateList(daysList);
    }

    public static AlbumJournalFragment getInstance() {
        return mInstance;
    }

    @Override
    public Loader<List<JournalEntity>> onCreateLoader(int i, @Nullable Bundle bundle) {
        return new JournalEntryListDetailLoader(getActivity());
    }

    @Override
    public void onLoadFinished(Loader<List<JournalEntity>> loader, List<JournalEntity> journalEntities) {
        CgUtils.showLog(TAG, "onLoadFinished: " + journalEntities.size());
        // The adapter matches entries to tiles by date millis and rebinds all tiles.
        albumListAdapter.setJournalEntityList(journalEntities);
    }

    @Override
    public void onLoaderReset(Loader<List<JournalEntity>> loader) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The adapter passes the clicked day to CgUtils.requestPermission, and this method treats
        // the request code as that day, so a grant opens the photo choice sheet for it; a denial
        // or an empty result does nothing.
        if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            albumListAdapter.showBottomSheetDialog(requestCode);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        mInstance = null;
    }
}
