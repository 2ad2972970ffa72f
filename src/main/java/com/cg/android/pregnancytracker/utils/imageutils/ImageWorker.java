package com.cg.android.pregnancytracker.utils.imageutils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.widget.ImageView;

import com.cg.android.pregnancytracker.utils.CgUtils;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images into ImageViews off the main thread. The data is either a drawable resource id
 * (Integer) or an image file path (String). Bitmaps are scaled down to the requested size and kept
 * in a small in-memory cache per worker.
 */
public class ImageWorker {
    private static final String TAG = ImageWorker.class.getSimpleName();
    /**
     * The load each view currently waits for. Only touched on the main thread. A map is used
     * instead of view tags because callers keep their own data in the tags.
     */
    private static final Map<ImageView, BitmapWorkerTask> sPendingWork = new WeakHashMap<>();
    private final int mReqWidth;
    private final int mReqHeight;
    private final LruCache<String, Bitmap> mMemoryCache;

    protected ImageWorker(int reqWidth, int reqHeight) {
        mReqWidth = reqWidth;
        mReqHeight = reqHeight;
        // A sixteenth of the heap, in kilobytes.
        mMemoryCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 16)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Shows the image for data in imageView: at once when cached, otherwise after a background
     * decode. A later load or cancelWork for the same view drops this one.
     */
    public void loadImage(Object data, ImageView imageView) {
        cancelWork(imageView);
        Bitmap bitmap = mMemoryCache.get(String.valueOf(data));
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        BitmapWorkerTask task = new BitmapWorkerTask(data, imageView);
        sPendingWork.put(imageView, task);
        task.execute();
    }

    /**
     * Drops the pending load for this view, so its result is never shown there.
     */
    public static void cancelWork(ImageView imageView) {
        sPendingWork.remove(imageView);
    }

    public void clearCache() {
        CgUtils.showLog(TAG, "clearCache");
        mMemoryCache.evictAll();
    }

    private Bitmap decodeBitmap(Resources res, Object data) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(res, data, options);
        options.inSampleSize = calculateInSampleSize(options);
        options.inJustDecodeBounds = false;
        return decode(res, data, options);
    }

    private Bitmap decode(Resources res, Object data, BitmapFactory.Options options) {
        if (data instanceof Integer) {
            return BitmapFactory.decodeResource(res, (Integer) data, options);
        }
        return BitmapFactory.decodeFile((String) data, options);
    }

    /**
     * The largest power of two that keeps both sides at or above the requested size.
     */
    private int calculateInSampleSize(BitmapFactory.Options options) {
        int inSampleSize = 1;
        while (options.outWidth / (inSampleSize * 2) >= mReqWidth
                && options.outHeight / (inSampleSize * 2) >= mReqHeight) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
        private final Object mData;
        private final ImageView mImageView;
        /**
         * Taken from the view, so resource ids resolve against the view's current resources.
         */
        private final Resources mResources;

        BitmapWorkerTask(Object data, ImageView imageView) {
            mData = data;
            mImageView = imageView;
            mResources = imageView.getResources();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            Bitmap bitmap = decodeBitmap(mResources, mData);
            if (bitmap != null) {
                mMemoryCache.put(String.valueOf(mData), bitmap);
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Shown only if the view still waits for this load.
            if (sPendingWork.get(mImageView) == this) {
                sPendingWork.remove(mImageView);
                if (bitmap != null) {
                    mImageView.setImageBitmap(bitmap);
                }
            }
        }
    }
}
