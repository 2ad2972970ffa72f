package com.cg.android.pregnancytracker.utils.imageutils;

/**
 * An ImageWorker for one image size. ImageUtils creates one per kind of image.
 */
public class ImageFetcher extends ImageWorker {

    public ImageFetcher(int reqWidth, int reqHeight) {
        super(reqWidth, reqHeight);
    }
}
