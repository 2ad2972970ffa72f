package com.cg.android.pregnancytracker.utils.imageutils;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.FragmentManager;

/**
 * One shared ImageFetcher per kind of image: day pictures, day thumbnails, week pictures and
 * journal photo thumbnails. Full pictures are decoded at about screen width, thumbnails at a third
 * of it, measured on the first call's screen. The FragmentManager and Activity parameters are not
 * needed for the in-memory caches.
 */
public class ImageUtils {
    private static ImageFetcher sDaysFetcher;
    private static ImageFetcher sDaysThumbsFetcher;
    private static ImageFetcher sWeeksFetcher;
    private static ImageFetcher sJournalPhotoThumbsFetcher;

    public static ImageFetcher getImageFetcherDays(Context context, FragmentManager fragmentManager) {
        if (sDaysFetcher == null) {
            sDaysFetcher = new ImageFetcher(screenWidth(context), screenWidth(context));
        }
        return sDaysFetcher;
    }

    public static ImageFetcher getImageFetcherDaysThumbs(Context context, FragmentManager fragmentManager) {
        if (sDaysThumbsFetcher == null) {
            sDaysThumbsFetcher = new ImageFetcher(screenWidth(context) / 3, screenWidth(context) / 3);
        }
        return sDaysThumbsFetcher;
    }

    public static ImageFetcher getImageFetcherWeeks(Context context, FragmentManager fragmentManager) {
        if (sWeeksFetcher == null) {
            sWeeksFetcher = new ImageFetcher(screenWidth(context), screenWidth(context));
        }
        return sWeeksFetcher;
    }

    public static ImageFetcher getImageFetcherJournalPhotoThumbs(Context context, Activity activity) {
        if (sJournalPhotoThumbsFetcher == null) {
            sJournalPhotoThumbsFetcher = new ImageFetcher(screenWidth(context) / 3, screenWidth(context) / 3);
        }
        return sJournalPhotoThumbsFetcher;
    }

    /**
     * Empties the day picture and day thumbnail caches.
     */
    public static void clearMemCacheForDays(Context context, FragmentManager fragmentManager) {
        getImageFetcherDays(context, fragmentManager).clearCache();
        getImageFetcherDaysThumbs(context, fragmentManager).clearCache();
    }

    public static void clearMemCacheForWeeks(Context context, FragmentManager fragmentManager) {
        getImageFetcherWeeks(context, fragmentManager).clearCache();
    }

    private static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
