package com.cg.android.pregnancytracker.utils.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The image loader that puts journal photos and day pictures into views, and the parallel AsyncTask. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStatics();
        // The fetchers are measured on the first call's screen; each test measures its own.
        for (String name : new String[]{"sDaysFetcher", "sDaysThumbsFetcher", "sWeeksFetcher", "sJournalPhotoThumbsFetcher"}) {
            Field field = ImageUtils.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    private static Bitmap shown(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** J16/J19/J21: a camera photo file shows in the thumbnail view, scaled down to about a third of the screen. */
    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    public void photoFileIsLoadedScaledIntoTheView() throws Exception {
        File photo = File.createTempFile("Pic", ".jpg");
        Bitmap source = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            source.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageView view = new ImageView(ctx);
        ImageUtils.getImageFetcherJournalPhotoThumbs(ctx, null).loadImage(photo.getPath(), view);
        TestSupport.waitFor(() -> shown(view) != null);
        // 320 px screen: thumbnails of 106 px, so 1000x800 is sampled by 4 (by 8 a side would be under 106).
        assertEquals(250, shown(view).getWidth());
        assertEquals(200, shown(view).getHeight());

        // J5: a drawable id (the day picture) goes the same way.
        ImageView dayImage = new ImageView(ctx);
        ImageUtils.getImageFetcherDays(ctx, null).loadImage(R.drawable.day_2, dayImage);
        TestSupport.waitFor(() -> shown(dayImage) != null);
        assertTrue("day_2 shown", BitmapFactory.decodeResource(ctx.getResources(), R.drawable.day_2).sameAs(shown(dayImage)));
        assertFalse(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.day_1).sameAs(shown(dayImage)));
    }

    /** J2/J3: onboarding's 1.5 s and 3 s tasks run side by side, each posting its result to the main thread. */
    @Test
    public void tasksRunInParallel() throws Exception {
        CountDownLatch started = new CountDownLatch(2);
        boolean[] done = new boolean[2];
        for (int i = 0; i < 2; i++) {
            final int n = i;
            new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    started.countDown();
                    try {
                        return started.await(5, TimeUnit.SECONDS);   // waits for the other task to start
                    } catch (InterruptedException e) {
                        return false;
                    }
                }

                @Override
                protected void onPostExecute(Boolean bothRan) {
                    done[n] = bothRan;
                }
            }.execute();
        }
        TestSupport.waitFor(() -> done[0] && done[1]);
    }
}
