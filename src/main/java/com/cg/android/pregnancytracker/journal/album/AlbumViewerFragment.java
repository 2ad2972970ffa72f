/*
 * Displays one day's journal photo as a page in the album pager. onCreateView reads the
 * "DAYNUMBER" argument, inflates the page layout and starts a loader keyed by that day. When the
 * entity arrives with a photo path, an image fetcher loads the picture into the view. The holder
 * keeps the last root view, so a recreated view first detaches the old root from its parent.
 */
package com.cg.android.pregnancytracker.journal.album;

import android.os.Bundle;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.journal.JournalEntity;
import com.cg.android.pregnancytracker.journal.list.JournalEntryDetailLoader;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.imageutils.ImageUtils;

public class AlbumViewerFragment extends Fragment implements LoaderManager.LoaderCallbacks<JournalEntity> {
    private static final String TAG = AlbumViewerFragment.class.getSimpleName();
    /**
     * Day number from the "DAYNUMBER" argument; it keys both the loader and the entity lookup.
     */
    private long dayNumber;
    private AlbumViewHolder albumViewHolder;


    @Override
    public Loader<JournalEntity> onCreateLoader(int id, Bundle args) {
        return new JournalEntryDetailLoader(getActivity(), dayNumber);
    }


    @Override
    public void onLoadFinished(@NonNull Loader<JournalEntity> loader, JournalEntity data) {
        // Leaves the image view empty when the day has no entity or no photo path.
        if (data != null) {
            if (data.getZJOURNAL() != null) {
                ImageUtils.getImageFetcherDays(getContext(), getFragmentManager()).loadImage(data.getZJOURNAL(), albumViewHolder.imageJournal);
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<JournalEntity> loader) {

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() must be non-null here, so the fragment has to be created with an
        // arguments bundle.
        if (getArguments().containsKey("DAYNUMBER")) {
            dayNumber = getArguments().getLong("DAYNUMBER");
        }
        if (albumViewHolder != null) { // detach a previously inflated layout from its old parent
            if (albumViewHolder.rootLayout != null) {
                ViewGroup parent = (ViewGroup) albumViewHolder.rootLayout.getParent();
                if (parent != null) {
                    parent.removeView(albumViewHolder.rootLayout);
                }
            }
        }

        // If inflation fails the exception is only logged, rootLayout stays null and onCreateView
        // returns null.
        try {
            albumViewHolder = new AlbumViewHolder();
            albumViewHolder.rootLayout = inflater.inflate(R.layout.fragment_album_viewer_journal, container, false);
            initializeControls(albumViewHolder.rootLayout);
        } catch (InflateException ie) {
            CgUtils.showLog(TAG, ie.getMessage());
        }
        // The day number is cast to int so that each day gets its own loader id in this fragment's
        // LoaderManager.
        getLoaderManager().initLoader((int) dayNumber, null, this);

        return albumViewHolder.rootLayout;
    }

    private void initializeControls(View rootLayout) {
        albumViewHolder.imageJournal = (ImageView) rootLayout.findViewById(R.id.imageJournal);
    }

    public static class AlbumViewHolder {
        public ImageView imageJournal;
        public View rootLayout;
    }
}
