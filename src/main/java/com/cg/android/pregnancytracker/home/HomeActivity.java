/*
 * Runs the home screen: a week pager and a day-article pager inside a sliding-up panel, a
 * horizontal week scale with a moving arrow and label, and two "today" images that jump the day
 * pager back to the current day. Selecting a day page moves the week pager to that day's week
 * (position divided by seven) and realigns the scale. Panel state changes set the shared static
 * mDayArticleState, which the touch interception listener reads to decide how vertical drags
 * scroll the current article and where they snap on release. Touch handling throughout is gated by
 * CgUtils.shouldEnableInteraction. The current day, week, due date and gender come from shared
 * preferences, and onResume rebuilds or realigns the pagers when gender or due date changed.
 */
package com.cg.android.pregnancytracker.home;

import static com.cg.android.pregnancytracker.utils.CgUtils.mDayArticleState;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.home.days.DayArticleFragment;
import com.cg.android.pregnancytracker.home.days.DayArticleFragment.DayArticleViewHolder;
import com.cg.android.pregnancytracker.home.days.DayPagerAdapter;
import com.cg.android.pregnancytracker.home.scale.ScaleDividerItemDecoration;
import com.cg.android.pregnancytracker.home.scale.ScaleViewAdapter;
import com.cg.android.pregnancytracker.home.week.WeekPagerAdapter;
import com.cg.android.pregnancytracker.journal.Journal;
import com.cg.android.pregnancytracker.settings.Settings;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.CgUtils.DayArticleState;
import com.cg.android.pregnancytracker.utils.ParallaxPagerTransformer;
import com.cg.android.pregnancytracker.utils.PregnancyTrackerIntent;
import com.cg.android.pregnancytracker.utils.imageutils.AsyncTask;
import com.cg.android.pregnancytracker.utils.imageutils.ImageUtils;
import com.cg.android.pregnancytracker.utils.pagerUtils.CgPagerDependentTextView;
import com.cg.android.pregnancytracker.utils.pagerUtils.CgViewPager;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.TouchInterceptionFrameLayout;
import com.nineoldandroids.view.ViewHelper;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * Serves as the click listener for the two today images; every other listener is kept in a field
 * and registered in onCreate.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener {

  private static final String TAG = HomeActivity.class.getSimpleName();
  /**
   * Preference key for the tutorial overlay, read with a default of true. Whichever path first
   * fades the overlay in or out writes false, so later sessions skip it.
   */
  private static final String TUTORIAL_SCREEN_PREF = "showTutorialScreen";
  /**
   * Static flag that alternates between the two global layout passes of the scale listener in
   * onCreate. It is set back to true after the second pass so the next activity instance again
   * starts with a setup pass.
   */
  static boolean isFirstPass = true;
  /**
   * Gender and due date as last seen by this screen; onResume compares them with the stored values
   * to detect changes made elsewhere, such as in Settings.
   */
  static int mGender = 0;
  static long mDueDate = 0;
  /**
   * Day pager index of today, read from CURRENT_DAY with a default of 7; it may be negative, so
   * every place that sets a pager position clamps it to 0.
   */
  int currentDay;
  WeekPagerAdapter weekPagerAdapter;
  DayPagerAdapter dayPagerAdapter;
  SlidingUpPanelLayout mLayout;
  // To align recycler view to existing item on top
  LinearLayoutManager mScaleLinearLayoutManager;
  CgViewPager weekPager, dayPager;
  /**
   * Replaced in the second layout pass, because a ViewTreeObserver can stop being alive and the
   * listener must be removed from the current one.
   */
  ViewTreeObserver vto;
  RecyclerView mScaleRecyclerView;
  View scaleLayout;
  ImageView scaleDownArrow;
  TextView weekScaleLabel;
  /**
   * Both labels follow dayPager; the second argument of setDependentViewPager is 0 for the day
   * text and 1 for the date text.
   */
  CgPagerDependentTextView dayLabelPager, dateLabelPager;
  ImageView dayLabelImage, dateLabelImage;
  /**
   * Hidden while the day pager shows today. The left one appears when the pager is after today and
   * the right one when it is before; either one returns the pager to today.
   */
  ImageView todayImageLeft, todayImageRight;
  RelativeLayout overlayLayout, bottomLayout;
  View tutorialLayout;
  Toolbar mToolBar;
  // To enable parallax on viewpager
  private ParallaxPagerTransformer parallaxTransformer;
  private SharedPreferences sharedPreferences;
  /**
   * One editor shared by every preference write in this class; each write is committed at once
   * with commit().
   */
  private SharedPreferences.Editor sharedPreferencesEditor;
  /**
   * Only onScrollChanged acts. It casts the day adapter's current fragment to DayArticleFragment
   * and passes that fragment's holder to setScrollState with keepOverlay false, so the bottom
   * layout and overlay follow the article scroll.
   */
  public ObservableScrollViewCallbacks mScrollViewCallbacks =
      new ObservableScrollViewCallbacks() {

        @Override
        public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
          CgUtils.showLog(TAG, "OSC: " + scrollY + "|" + firstScroll + "|" + dragging);
          DayArticleViewHolder holder = ((DayArticleFragment) dayPagerAdapter
              .getCurrentFragment()).dayArticleViewHolder;
          setScrollState(holder, scrollY, false);
        }

        @Override
        public void onDownMotionEvent() {
          CgUtils.showLog(TAG, "OSC onDownMotionEvent");
        }

        @Override
        public void onUpOrCancelMotionEvent(ScrollState state) {
          CgUtils.showLog(TAG, "OSC: UP ");
        }
      };
  /**
   * Returning true consumes the event, so while interaction is disabled the day pager cannot be
   * swiped; otherwise touches pass through.
   */
  View.OnTouchListener dayPagerTouchListener = new View.OnTouchListener() {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      CgUtils.showLog(TAG, "Event " + event.getAction());
      return !CgUtils.shouldEnableInteraction;
    }
  };
  /**
   * Turns vertical drags over the day article into scroll positions on the current fragment's
   * ObservableScrollView, according to mDayArticleState. The diff values are measured from the
   * down event, so oldAbsScrollY keeps the previous move's absolute offset and the ANCHORED and
   * FULL_SCROLL paths apply only the increment since the last move.
   */
  public TouchInterceptionFrameLayout.TouchInterceptionListener mInterceptionListener =
      new TouchInterceptionFrameLayout.TouchInterceptionListener() {
    // Reset to 0 on every down event, so the first move of a gesture applies its whole distance as
    // the increment.
    int oldAbsScrollY = 0;

    @Override
    public boolean shouldInterceptTouchEvent(MotionEvent ev, boolean moving, float diffX,
        float diffY) {
      CgUtils.showLog("INTERCEPT-TOUCH:",
          "TIL " + ev.getAction() + "|" + moving + "|" + diffX
              + "|" + diffY);
      Log.i("INTERCEPT-TOUCH:", "shouldInterceptTouchEvent: State - " + mDayArticleState.name());
      if (mDayArticleState == DayArticleState.FULL_SCROLL || mDayArticleState == DayArticleState.ANCHORED) {
        // While anchored or fully scrolled, intercept only when there is vertical movement
        if (diffY == 0)
          return false;
      }
      // In EXPANDED, COLLAPSED and any other state, every event is intercepted, including ones
      // with no movement.
      return true;
    }

    @Override
    public void onDownMotionEvent(MotionEvent ev) {

      CgUtils.showLog(TAG, "TIL Down" + ev.getAction());
      oldAbsScrollY = 0;
      CgUtils.showLog(TAG, "H: " + bottomLayout.getLayoutParams().height);
      // Sizes the bottom layout to the screen-derived height at the start of each gesture, and
      // requests a layout only when the height actually differs.
      if (bottomLayout.getLayoutParams().height != getBottomLayoutHeight()) {
        bottomLayout.getLayoutParams().height = getBottomLayoutHeight();
        bottomLayout.requestLayout();
      }

      CgUtils.showLog(TAG, "H: " + bottomLayout.getLayoutParams().height);
    }

    @Override
    public void onMoveMotionEvent(MotionEvent ev, float diffX, float diffY) {
      CgUtils.showLog(TAG, "TIL Move" + ev.getAction() + "|" + diffX
          + "|" + diffY);
      if (!CgUtils.shouldEnableInteraction) {
        return;
      }
      if (Math.abs(diffX) > Math.abs(diffY)) {
        //Its a horizontal scroll ignore touch event and let it pass
        CgUtils.showLog(TAG, "Horizontal scroll ignore touch event");
        return;
      }
      // Drag distance as a positive pixel count; the sign of diffY alone chooses the branch below.
      int absScrollY = (int) Math.abs(diffY);
      ObservableScrollView osv = (ObservableScrollView) dayPagerAdapter
          .getCurrentFragment().getView().findViewById(R.id.scrollView);
      // A non-negative diffY means the finger moved down, since screen y grows downward, so the
      // content is pulled back toward its top.
      if (diffY >= 0) {
        switch (mDayArticleState) {
          case ANCHORED:
            // ANCHORED rests at maxScroll, so a downward drag scrolls back by the drag distance.
            // For example, with maxScroll 400 and a 150 px drag, the view scrolls to 250. Once the
            // drag reaches 400 nothing more happens here.
            if (absScrollY < CgUtils.getMaxScroll(HomeActivity.this)) {
              // Not fully scrolled
              osv.scrollVerticallyTo(CgUtils.getMaxScroll(HomeActivity.this) - absScrollY);
            }
            break;
          case FULL_SCROLL:
            // Applies only while above the anchor; it subtracts the step since the last move. For
            // example, with scrollY 900, absScrollY 60 and oldAbsScrollY 40, the view scrolls to
            // 880.
            if (osv.getCurrentScrollY() > CgUtils.getMaxScroll(HomeActivity.this)) {
              CgUtils.showLog(TAG, "TIL OSV S : " + osv.getCurrentScrollY()
                  + "|" + absScrollY + "|" + oldAbsScrollY);
              osv.scrollVerticallyTo(
                  osv.getCurrentScrollY() - (absScrollY - oldAbsScrollY));
            }
            break;
          case EXPANDED:
            CgUtils.showLog(TAG, "TIL Expanded|" + osv.getCurrentScrollY());
            // With the article at its top, a vertical drag turns panel touch back on (it is turned
            // off on EXPANDED), so the panel itself can now be dragged down.
            if (osv.getCurrentScrollY() == 0) {
              if (Math.abs(diffY) > Math.abs(diffX)) {
                CgUtils.showLog(TAG, "TIL Touch Enabled");
                if (!mLayout.isTouchEnabled()) {
                  mLayout.setTouchEnabled(true);
                }
              }
            }
            break;
        }
      } else {
        // Upward drag. In EXPANDED the scroll is set straight to the drag distance while it is
        // below maxScroll, so a 120 px drag gives scrollY 120. In ANCHORED and FULL_SCROLL the
        // increment is added to the current scroll.
        if (DayArticleState.EXPANDED == mDayArticleState &&
            absScrollY < CgUtils.getMaxScroll(HomeActivity.this)) {
          osv.scrollVerticallyTo(absScrollY);
        } else if (DayArticleState.ANCHORED == mDayArticleState ||
            DayArticleState.FULL_SCROLL == mDayArticleState) {
          osv.scrollVerticallyTo(osv.getCurrentScrollY() + (absScrollY - oldAbsScrollY));
        }

      }
      // Remembered so the next move event in this gesture can compute its own increment.
      oldAbsScrollY = absScrollY;
    }

    @Override
    public void onUpOrCancelMotionEvent(MotionEvent ev) {
      CgUtils.showLog(TAG, "TIL Up " + ev.getAction());
      final ObservableScrollView osv = (ObservableScrollView) dayPagerAdapter
          .getCurrentFragment().getView().findViewById(R.id.scrollView);
      final int maxScroll = CgUtils.getMaxScroll(HomeActivity.this);
      final int minScroll = CgUtils.getMinScroll(HomeActivity.this);
      int currentScroll = osv.getCurrentScrollY();
      int toScroll = 0;
      // From EXPANDED, passing minScroll snaps to the anchor; anything less falls back to the top.
      if (mDayArticleState == DayArticleState.EXPANDED) {
        if (currentScroll > minScroll) {
          toScroll = maxScroll;
        } else {
          toScroll = 0;
        }
      } else if (mDayArticleState == DayArticleState.ANCHORED) {
        // From ANCHORED, a position at or past the anchor stays where it is. Above 80% of the
        // anchor it snaps to the anchor, otherwise it goes to the top. With maxScroll 400, 330
        // snaps to 400 and 300 snaps to 0.
        if (currentScroll >= maxScroll){
          toScroll = currentScroll;
        } else if (currentScroll > maxScroll * 0.8) {
          toScroll = maxScroll;
        }else{
          toScroll = 0;
        }
      } else if (mDayArticleState == DayArticleState.FULL_SCROLL) {
        // From FULL_SCROLL the article never returns below the anchor on release.
        if (currentScroll >= maxScroll){
          toScroll = currentScroll;
        }else{
          toScroll = maxScroll;
        }
      } else {
        // For COLLAPSED the current position is kept, so the state stays unchanged unless that
        // position is 0 or at or past the anchor.
        toScroll = currentScroll;
      }
      osv.smoothScrollTo(0, toScroll);
      final int finalToScroll = toScroll;
      // After 100 ms the state is derived from the target. 0 gives EXPANDED, exactly maxScroll
      // gives ANCHORED, anything beyond gives FULL_SCROLL, and any other value leaves the state
      // unchanged.
      animatorHandler.postDelayed(new Runnable() {

        @Override
        public void run() {
          DayArticleState prevState = mDayArticleState;
          if (finalToScroll == 0) {
            mDayArticleState = DayArticleState.EXPANDED;
          } else if (finalToScroll == CgUtils.getMaxScroll(HomeActivity.this)) {
            mDayArticleState = DayArticleState.ANCHORED;
          } else if (finalToScroll > CgUtils.getMaxScroll(HomeActivity.this)) {
            mDayArticleState = DayArticleState.FULL_SCROLL;
          }
          // The day adapter is refreshed only when the state actually changed, and not on entering
          // FULL_SCROLL.
          if(prevState != mDayArticleState && mDayArticleState != DayArticleState.FULL_SCROLL)
            dayPagerAdapter.notifyDataSetChanged();
        }
      }, 100);
    }
  };
  /**
   * Main-looper handler created at the end of onCreate; it runs the delayed state update after a
   * release.
   */
  private Handler animatorHandler;


  /**
   * Set in onStart and cleared in onDestroy, so getInstance returns null before the first start
   * and after destruction.
   */
  private static HomeActivity mInstance = null;

  /**
   * This is to set scrollState to different scrollstate of day articles. In full screen mode
   * appropriate transition should be made to allow day image to scroll similar to other scrolling
   * elements.
   *
   * @param holder
   * @param scrollY
   * @param keepOverlay
   */
  public void setScrollState(DayArticleViewHolder holder, int scrollY, boolean keepOverlay) {
    // Scroll progress toward the anchor. For example, with maxScroll 400 and scrollY 200, frac is
    // 0.5; it exceeds 1 beyond the anchor.
    float frac = (1.0f * scrollY / CgUtils.getMaxScroll(this));
    // short scroll
    if (scrollY <= CgUtils.getMaxScroll(this)) {
      // Fades the tutorial once the scroll passes 10 dp, and only while the preference still says
      // to show it; the preference is cleared right away.
      if (sharedPreferences.getBoolean(TUTORIAL_SCREEN_PREF, true) &&
          scrollY > CgUtils.convertDptoPx(this, 10.0f)) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(tutorialLayout, "alpha", 0.0f);
        animator.setDuration(300);
        animator.start();
        sharedPreferencesEditor.putBoolean(TUTORIAL_SCREEN_PREF, false).commit();
      }
      // With keepOverlay false, the bottom layout rises at half the scroll speed. The overlay
      // starts at panel height plus image height minus half its own height, and rises 1.5 px per
      // scrolled pixel.
      if (!keepOverlay) {
        ViewHelper.setTranslationY(bottomLayout, -scrollY / 2);
        CgUtils.showLog(TAG, "OLY: " + overlayLayout.getY() + "|" + overlayLayout.getHeight());
        overlayLayout.setY(CgUtils.getPanelHeight(this)
            + CgUtils.getImageHeight(this) - overlayLayout.getHeight() / 2 - 1.5f * scrollY);
      }
      // Parallax within the holder: the image and its foreground move by the full scroll, the
      // anchor background by half, and the custom title by a third.
      ViewHelper.setTranslationY(holder.dayImage, scrollY);
      ViewHelper.setTranslationY(holder.dayImageForeground, scrollY);
      ViewHelper.setTranslationY(holder.anchorBackground, scrollY / 2);
      ViewHelper.setTranslationY(holder.txtTitleCustom, scrollY / 3);
      if (tutorialLayout != null && tutorialLayout.getAlpha() > 0)
        ViewHelper.setTranslationY(tutorialLayout, scrollY / 3);
      CgUtils.showLog(TAG, "Alpha: " + frac);
      // The plain title fades out while the custom title fades in; at frac 0.5 both have alpha
      // 0.5.
      holder.txtTitle.setAlpha(1 - frac);
      // Alpha should vary from 0 to 0.7
      holder.dayImageForeground.setAlpha(frac - 0.3f);

      holder.txtTitleCustom.setAlpha(frac);
    } else if (mDayArticleState == DayArticleState.ANCHORED || mDayArticleState == DayArticleState.FULL_SCROLL) {
      // Beyond the anchor the day image moves at half the scroll speed

      int img_top = CgUtils.getMaxScroll(HomeActivity.this) +
          (scrollY - CgUtils.getMaxScroll(HomeActivity.this)) / 2;

      // Past the anchor the image moves at half rate. For example, with maxScroll 400 and scrollY
      // 600, it is translated by 400 + 200/2 = 500.
      ViewHelper.setTranslationY(holder.dayImage, img_top);
      ViewHelper.setTranslationY(holder.txtTitleCustom, scrollY / 3);
      // The expression simplifies to 4 - 3*frac: alpha 1 at the anchor, reaching 0 a third of
      // maxScroll beyond it. With maxScroll 300 and scrollY 350, alpha is 0.5.
      holder.txtTitleCustom.setAlpha(frac - (frac - 1) * 4);

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_home);
    sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    sharedPreferencesEditor = sharedPreferences.edit();
    CgUtils.showLog(TAG, "===========> Due Date Set : " + sharedPreferences.getLong("dueDate", 0));

    // get the main toolbar for this class.
    mToolBar = (Toolbar) findViewById(R.id.main_toolbar);
    // setting the content inserts to 0
    mToolBar.setContentInsetsAbsolute(0, 0);
    // Runs before the CURRENT_WEEK and CURRENT_DAY preferences are read further down.
    CgUtils.calculateCurrentDayAndWeek(this);
    mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
    mLayout.addPanelSlideListener(panelSlideListener);
    mLayout.setScrollableViewHelper(new HomeScrollableViewHelper());

    mScaleRecyclerView = (RecyclerView) findViewById(R.id.scaleRecyclerView);
    scaleDownArrow = (ImageView) findViewById(R.id.downArrow);
    weekScaleLabel = (TextView) findViewById(R.id.scaleWeekLabel);
    weekScaleLabel.setTypeface(CgUtils.getDefaultTypeface(this));

    // The listener fires on each layout until removed. The first pass needs the measured width to
    // build the scale adapter. The second pass has laid-out item views, which
    // alignScaleBasedOnWeek needs because findViewByPosition returns null otherwise.
    vto = mScaleRecyclerView.getViewTreeObserver();
    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

      @Override
      public void onGlobalLayout() {
        CgUtils.showLog(TAG, "VTO " + mScaleRecyclerView.getWidth());
        if (isFirstPass) {
          // Offset derived from the measured width; the same value feeds both the divider
          // decoration and the adapter, so the two agree on spacing.
          int offset = CgUtils.getScaleOffset(mScaleRecyclerView.getWidth());
          // use a linear layout manager
          mScaleLinearLayoutManager = new LinearLayoutManager(HomeActivity.this,
              LinearLayoutManager.HORIZONTAL, false);
          mScaleRecyclerView.setLayoutManager(mScaleLinearLayoutManager);

          // specify an adapter
          mScaleRecyclerView.setHasFixedSize(true);
          mScaleRecyclerView.addItemDecoration(new ScaleDividerItemDecoration(offset));
          mScaleRecyclerView
              .setAdapter(new ScaleViewAdapter(HomeActivity.this, offset, sharedPreferences
                  .getInt(CgUtils.CURRENT_WEEK, 1)));
          isFirstPass = false;
        } else {
          // Second layout pass: stop listening and align the week scale
          vto = mScaleRecyclerView.getViewTreeObserver();
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            vto.removeOnGlobalLayoutListener(this);
          } else {
            vto.removeGlobalOnLayoutListener(this);
          }
          // Alignment starts at week 1 with animation. scaleAnimationListener then steps forward
          // one week at a time to the stored current week.
          alignScaleBasedOnWeek(1, true);
          // Places the overlay for a fully open image; while the tutorial preference is set, this
          // also schedules the tutorial to fade in.
          alignOverlay(1.0f);
          isFirstPass = true;
        }
      }
    });

    weekPager = (CgViewPager) findViewById(R.id.week_pager);
    weekPagerAdapter = new WeekPagerAdapter(this, getSupportFragmentManager());
    // One variable holds two transformer instances: this one moves views with id weekImage, and
    // the one created below moves dayImage on the day pager.
    parallaxTransformer = new ParallaxPagerTransformer(R.id.weekImage);

    parallaxTransformer.setSpeed(0.5f);
    // Implemented parallax on viewpager ;-)
    weekPager.setPageTransformer(false, parallaxTransformer);
    weekPager.setAdapter(weekPagerAdapter);
    // Weeks are stored 1-based and pager items are 0-based, so week 1 maps to item 0.
    weekPager.setCurrentItem(sharedPreferences.getInt(CgUtils.CURRENT_WEEK, 1) - 1, false);
    weekPager.addOnPageChangeListener(weekPageChangeListener);

    CgUtils.showLog(TAG, "FONT SCALE: " + CgUtils.getFontScale(this));

    dayPager = (CgViewPager) findViewById(R.id.day_pager);
    dayPagerAdapter = new DayPagerAdapter(this, getSupportFragmentManager());
    parallaxTransformer = new ParallaxPagerTransformer(R.id.dayImage);
    parallaxTransformer.setSpeed(0.5f);
    // Shift image left in parallax by half the amount
    dayPager.setPageTransformer(false, parallaxTransformer);

    // To diable every thing in prelaunch mode
    dayPager.setOnTouchListener(dayPagerTouchListener);
    dayPager.setAdapter(dayPagerAdapter);
    currentDay = sharedPreferences.getInt(CgUtils.CURRENT_DAY, 7);
    CgUtils.showLog(TAG, " ===> currentDay: " + currentDay);
    // A negative stored day, for example -3, opens item 0.
    dayPager.setCurrentItem(currentDay < 0 ? 0 : currentDay, false);
    dayPager.addOnPageChangeListener(dayPageChangeListener);

    dayLabelPager = (CgPagerDependentTextView) findViewById(R.id.day_label_pager);
    dayLabelPager.setDependentViewPager(dayPager, 0);
    dayLabelPager.setGravity(Gravity.CENTER_VERTICAL);
    dayLabelPager.setTextColor(getResources().getColor(R.color.white));
    dayLabelPager.setTypeface(CgUtils.getDefaultTypeface(this));
    // Dividing by the font scale cancels the user's text scaling. With a scale of 1.3, 22/1.3 ≈
    // 16.9 sp renders at about the size 22 sp has at scale 1.
    dayLabelPager.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22 / CgUtils.getFontScale(this));
    // Fade-in animation for the labels, started after a configured offset
    Animation dayAnim = AnimationUtils.loadAnimation(this, R.anim.fadein);
    dayAnim.setStartOffset(getResources().getInteger(R.integer.labelOffetTime));
    // Consumes every touch on the label so it never reaches the views beneath.
    dayLabelPager
        .setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return true;
          }
        });

    dayLabelImage = (ImageView) findViewById(R.id.imageDay);

    // The true variant of the week image goes to the day label and the false variant to the date
    // label.
    dayLabelImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), CgUtils
        .getImageResourceForWeek(sharedPreferences.getInt(CgUtils.CURRENT_WEEK, 1), true),
        null));

    dateLabelPager = (CgPagerDependentTextView) findViewById(R.id.date_label_pager);
    dateLabelPager.setDependentViewPager(dayPager, 1);
    dateLabelPager.setGravity(Gravity.CENTER_VERTICAL);
    dateLabelPager.setTextColor(getResources().getColor(R.color.white));
    dateLabelPager.setTypeface(CgUtils.getDefaultBoldTypeface(this));
    dateLabelPager.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12 / CgUtils.getFontScale(this));
    // The label fade-in runs only when interaction is disabled.
    if (!CgUtils.shouldEnableInteraction) {
      dayLabelPager.setAnimation(dayAnim);
      dateLabelPager.startAnimation(dayAnim);
    }
    dateLabelPager
        .setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View v, MotionEvent event) {
            return true;
          }
        });

    dateLabelImage = (ImageView) findViewById(R.id.imageDate);
    dateLabelImage.setImageBitmap(BitmapFactory.decodeResource(getResources(), CgUtils
        .getImageResourceForWeek(sharedPreferences.getInt(CgUtils.CURRENT_WEEK, 1), false),
        null));

    todayImageLeft = (ImageView) findViewById(R.id.todayImageLeft);
    todayImageRight = (ImageView) findViewById(R.id.todayImageRight);
    // Click on today image to take back to today
    todayImageRight.setOnClickListener(this);
    todayImageLeft.setOnClickListener(this);

    overlayLayout = (RelativeLayout) findViewById(R.id.overlay);

    bottomLayout = (RelativeLayout) findViewById(R.id.bottomLayout);

    tutorialLayout = findViewById(R.id.tutorial_overlay);
    scaleLayout = findViewById(R.id.scaleLayout);
    // Prelaunch home screen specific
    mGender = CgUtils.getGender(this);
    mDueDate = CgUtils.getDueDate(this);
    // While interaction is disabled, the scale swallows touches. Otherwise a press on it turns
    // panel touch back on, since EXPANDED turns it off, and returns false so the event continues
    // normally.
    scaleLayout.setOnTouchListener(new View.OnTouchListener() {

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (!CgUtils.shouldEnableInteraction) {
          // For touch interactions to not be passed to anything else in scale
          return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
          // pressing on scale enables dragging the panel
          if (!mLayout.isTouchEnabled()) {
            mLayout.setTouchEnabled(true);
          }
        }
        return false;
      }
    });
    // Starts with the panel locked when interaction is disabled; the scale press and the
    // EXPANDED-at-top drag paths re-enable panel touch only when interaction is allowed.
    if (!CgUtils.shouldEnableInteraction) {
      mLayout.setTouchEnabled(false);
    }

    CgUtils.showLog(TAG, "Session count: " + CgUtils.getSessionCount(this));
    CgUtils.showLog(TAG, "Version Code: " + CgUtils.getVersionCode(this));
    // A higher installed version code resets the rated flag and the session count and stores the
    // new code, so the rating prompt can come back after an update.
    if (CgUtils.getVersionCode(this) > sharedPreferences.getInt(CgUtils.VERSION_CODE, 0)) {
      sharedPreferencesEditor.putBoolean(CgUtils.HAS_RATED, false);
      sharedPreferencesEditor.putInt("session_count", 0);
      sharedPreferencesEditor.putInt(CgUtils.VERSION_CODE, CgUtils.getVersionCode(this));
      sharedPreferencesEditor.commit();
    }
    // Prompts at positive session counts divisible by 5, such as 5 and 10, and only if not yet
    // rated. Cancel increments the count, so the same count does not prompt again.
    if (CgUtils.getSessionCount(this) > 0 && (CgUtils.getSessionCount(this) % 5) == 0
        && !(CgUtils.hasUserRatedApp(this))) {
      new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.rate_our_app))
          .setMessage(getResources().getString(R.string.rate_our_app_msg))
          .setPositiveButton(getResources().getString(R.string.rate_app) + "!",
              new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {
                  Intent intent = PregnancyTrackerIntent.getIntentForRateUsOnTheAppStore();
                  startActivity(intent);
                  sharedPreferencesEditor.putBoolean(CgUtils.HAS_RATED, true);
                  sharedPreferencesEditor.commit();
                }
              })
          .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
              CgUtils.incrementSessionCount(HomeActivity.this);
              dialog.dismiss();
            }
          }).show();
    }
    CgUtils.logFlurryEvent(TAG);
    // Created last; only the release runnable of the interception listener uses it, and that
    // cannot run before onCreate finishes.
    animatorHandler = new Handler(getMainLooper());
  }

  @Override
  protected void onStart() {
    mInstance = this;
    super.onStart();
  }

  @Override
  protected void onResume() {
    // Always call the superclass
    super.onResume();

    // On a gender change, both adapters are rebuilt, with null set first so the pager drops its
    // old pages, and each pager's previous position is restored.
    if (mGender != CgUtils.getGender(HomeActivity.this)) {
      int week_pos = weekPager.getCurrentItem();
      CgUtils.showLog(TAG, "onResume: " + week_pos);
      weekPager.setAdapter(null);
      weekPagerAdapter = new WeekPagerAdapter(this, getSupportFragmentManager());
      weekPager.setAdapter(weekPagerAdapter);
      weekPager.setCurrentItem(week_pos, false);

      int day_pos = dayPager.getCurrentItem();
      dayPager.setAdapter(null);
      dayPagerAdapter = new DayPagerAdapter(this, getSupportFragmentManager());
      dayPager.setAdapter(dayPagerAdapter);
      dayPager.setCurrentItem(day_pos, false);

      mGender = CgUtils.getGender(HomeActivity.this);
    }
    // On a due date change, day and week are recomputed, and the scale, both pagers and the label
    // images are set to the new values without animation.
    if (mDueDate != CgUtils.getDueDate(HomeActivity.this)) {
      CgUtils.calculateCurrentDayAndWeek(this);
      int expectedPos;
      alignScaleBasedOnWeek(sharedPreferences.getInt(CgUtils.CURRENT_WEEK, 1), false);
      weekPager.setCurrentItem(sharedPreferences.getInt(CgUtils.CURRENT_WEEK, 1) - 1, false);

      expectedPos = sharedPreferences.getInt(CgUtils.CURRENT_DAY, 7);
      currentDay = expectedPos;
      dayPager.setCurrentItem(expectedPos < 0 ? 0 : expectedPos, false);

      dayLabelImage
          .setImageBitmap(BitmapFactory.decodeResource(getResources(), CgUtils
              .getImageResourceForWeek(
                  sharedPreferences.getInt(CgUtils.CURRENT_WEEK, 1), true), null));

      dateLabelImage
          .setImageBitmap(BitmapFactory.decodeResource(getResources(), CgUtils
              .getImageResourceForWeek(
                  sharedPreferences.getInt(CgUtils.CURRENT_WEEK, 1), false), null));

      mDueDate = CgUtils.getDueDate(HomeActivity.this);
    }

  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    mInstance = null;
  }

  public static HomeActivity getInstance() {
    return mInstance;
  }

  /**
   * Detaches and reattaches the same day adapter so its pages are rebuilt, then restores the page
   * without a scroll animation.
   */
  private void refreshDayPager() {
    int currentPage = dayPager.getCurrentItem();
    dayPager.setAdapter(null);
    dayPager.clearAnimation();
    dayPager.setAdapter(dayPagerAdapter);
    dayPager.setCurrentItem(currentPage, false);
  }

  /**
   * Rereads today's index and updates the today images for the page currently shown.
   */
  public void refreshDataOnDateChange() {
    CgUtils.showLog(TAG, "refreshDataOnDateChange");
    currentDay = sharedPreferences.getInt(CgUtils.CURRENT_DAY, 7);
    populateTodayImage(dayPager.getCurrentItem());
  }

  void populateTodayImage(int pagerPos) {
    CgUtils.showLog(TAG, "Current day is: " + currentDay + " Position: "
        + pagerPos);
    Animation showAnimation = AnimationUtils.loadAnimation(this, R.anim.today_image_in_anim);
    Animation todayAnimation = AnimationUtils.loadAnimation(this, R.anim.today_image_anim);
    // On today's page, whichever image is currently visible plays the show animation, and then
    // both are hidden.
    if (pagerPos == currentDay) {
      CgUtils.showLog(TAG, "====>Today is current Day...");
      // If its left image thats curently being made invisble show the image
      if (todayImageLeft.getVisibility() == View.VISIBLE)
        todayImageLeft.startAnimation(showAnimation);
      else
        todayImageRight.startAnimation(showAnimation);

      todayImageLeft.setVisibility(View.INVISIBLE);
      todayImageRight.setVisibility(View.INVISIBLE);
    } else if (pagerPos == currentDay + 1 || pagerPos > currentDay) {
      if (todayImageLeft.getVisibility() == View.INVISIBLE) {
        todayImageLeft.setVisibility(View.VISIBLE);
        todayImageLeft.startAnimation(todayAnimation);

      }
    } else if (pagerPos == currentDay - 1 || pagerPos < currentDay) {
      if (todayImageRight.getVisibility() == View.INVISIBLE) {
        todayImageRight.setVisibility(View.VISIBLE);
        todayImageRight.startAnimation(todayAnimation);
      }
    }

  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.home_menu, menu);
    return false;

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {

    // While interaction is disabled, menu selections are ignored.
    if (!CgUtils.shouldEnableInteraction) {
      return false;
    }

    switch (item.getItemId()) {
      case R.id.action_preferences:
        Intent intent = new Intent(this, Settings.class);
        startActivity(intent);
        break;
      case R.id.action_journal:
        intent = new Intent(this, Journal.class);
        startActivity(intent);
        break;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Takes a 1-based week and returns early when that week's item view is not laid out. With
   * animate true, scaleAnimationListener chains the next week after this move ends. With animate
   * false, the label images are also switched to this week.
   */
  void alignScaleBasedOnWeek(int week, boolean animate) {
    Resources resources = getResources();

    View view = mScaleLinearLayoutManager.findViewByPosition(week - 1);
    if (view == null)
      return;
    CgUtils.showLog(TAG, "X: " + view.getX() + " Y: " + view.getY() + " W: " + view.getWidth()
        + " tW: " + weekScaleLabel.getWidth());
    // Change the image of the arrow
    scaleDownArrow.setImageBitmap(CgUtils.getDownArrowForWeek(this, week));
    // shift it by 2 dp
    ObjectAnimator animator = ObjectAnimator.ofFloat(scaleDownArrow, "X", view.getX()
        - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, resources.getDisplayMetrics()));
    animator.setDuration(100);
    if (animate)
      animator.addListener(scaleAnimationListener);

    animator.start();
    weekScaleLabel.setTextColor(CgUtils.getScaleColorForWeek(this, week));
    weekScaleLabel.setText(resources.getString(R.string.week_title, week));

    // Center the label on the week, except near the ends of the scale
    float pX = view.getX() - weekScaleLabel.getWidth() / 2 + view.getWidth();
    if (week < 5)
      pX = view.getX();
    else if (week > 36)
      pX = view.getX() - weekScaleLabel.getWidth() + (view.getWidth() * 2);
    CgUtils.showLog(TAG, "pX: " + pX);
    ObjectAnimator textAnimator = ObjectAnimator.ofFloat(weekScaleLabel, "X", pX);
    textAnimator.setDuration(100);
    textAnimator.start();
    ((ScaleViewAdapter) mScaleRecyclerView.getAdapter()).setCurrentWeek(week);

    if (!animate) {
      dayLabelImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
          CgUtils.getImageResourceForWeek(week, true), null));
      dateLabelImage.setImageBitmap(BitmapFactory.decodeResource(getResources(),
          CgUtils.getImageResourceForWeek(week, false), null));
    }

  }

  @Override
  public void onClick(View v) {

    // For all clicks disabled in prelaunch mode
    if (!CgUtils.shouldEnableInteraction)
      return;

    switch (v.getId()) {
      case R.id.settings_button:
        Intent intent = new Intent(HomeActivity.this, Settings.class);
        startActivity(intent);
        break;
      case R.id.journal_button:
        intent = new Intent(HomeActivity.this, Journal.class);
        startActivity(intent);
        break;
      case R.id.todayImageLeft:
      case R.id.todayImageRight:
        dayPager.setCurrentItem(currentDay < 0 ? 0 : currentDay, true);
        break;
    }
  }

  /**
   * Each newly selected week page realigns the scale; the task converts the 0-based page to a
   * 1-based week.
   */
  CgViewPager.OnPageChangeListener weekPageChangeListener = new CgViewPager.OnPageChangeListener() {

    @Override
    public void onPageSelected(int week_pos) {
      CgUtils.showLog(TAG, "WPCL onPageSelected weekPage: " + week_pos + " "
          + dayPager.getCurrentItem());

      new AlignScaleOnWeekChangeTask().execute(week_pos);
    }

    @Override
    public void onPageScrolled(int week_pos, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      CgUtils.showLog(TAG, "WPCL onPageScrollStateChanged weekPage: " + state);
    }
  };
  CgViewPager.OnPageChangeListener dayPageChangeListener = new CgViewPager.OnPageChangeListener() {

    @Override
    public void onPageSelected(int day_pos) {
      CgUtils.showLog(TAG, "DPCL dayPage: " + day_pos + " "
          + weekPager.getCurrentItem());
      // Seven day pages per week, so day 17 selects week page 2, which is week 3. The week pager
      // moves only when it differs, without animation.
      int week_pos = day_pos / 7;
      if (week_pos != weekPager.getCurrentItem()) {
        weekPager.setCurrentItem(week_pos, false);
      }

      populateTodayImage(day_pos);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
      CgUtils.showLog(TAG, "DPCL onPageScrollStateChanged weekPage: " + state);
      // The idle state is treated as the pager at rest.
      if (state == CgViewPager.SCROLL_STATE_IDLE) {
        // Realign the week scale once the day pager has settled
        new AlignScaleOnWeekChangeTask().execute(weekPager.getCurrentItem());
      }
    }
  };

  /**************************************
   * Start Util methods
   *************************************
   */
  private void alignOverlay(float sliding) {

    // Does nothing until the day pager has a current fragment.
    if (dayPagerAdapter.getCurrentFragment() != null) {
      ImageView img = ((DayArticleFragment) dayPagerAdapter.getCurrentFragment()).
          dayArticleViewHolder.dayImage;
      // The image height scales with the slide offset. For example, an image height of 600 at
      // offset 0.5 becomes 300. The overlay y reads the bottom from the last completed layout,
      // because the new height applies only after requestLayout.
      img.getLayoutParams().height = (int) (CgUtils.getImageHeight(this) * sliding);
      overlayLayout.setY(img.getBottom()
          + CgUtils.getPanelHeight(this) - overlayLayout.getHeight() / 2 * sliding);
      CgUtils.showLog(TAG, "Y : " + overlayLayout.getY()
          + " H:" + img.getLayoutParams().height + " oH: " + overlayLayout.getHeight()
          + " B:" + img.getBottom());
      img.requestLayout();
      // Fades the tutorial in after 3 s, but only at a full slide of 1.0 and while the preference
      // still says to show it.
      if (sharedPreferences.getBoolean(TUTORIAL_SCREEN_PREF, true) && sliding == 1.0f) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(tutorialLayout, "alpha", 1.0f);
        animator.setStartDelay(3000);
        animator.setDuration(300);
        animator.start();
        sharedPreferencesEditor.putBoolean(TUTORIAL_SCREEN_PREF, false).commit();
      }
    }

  }

  /**
   * Screen height minus the status bar and toolbar plus the panel height. For example, 1920 - 72 -
   * 168 + 200 = 1880 px.
   */
  private int getBottomLayoutHeight() {
    return CgUtils.getScreenHeight(this)
        - CgUtils.getStatusBarHeight(this)
        - mToolBar.getHeight() + CgUtils.getPanelHeight(this);
  }

  /**************************************
   * End Util methods
   *************************************
   */

  Animator.AnimatorListener scaleAnimationListener = new Animator.AnimatorListener() {
    // Stored week read at the start of each step's animation; the chain stops when the scale
    // reaches it.
    int baseWeek;

    @Override
    public void onAnimationStart(Animator arg0) {
      baseWeek = sharedPreferences.getInt(CgUtils.CURRENT_WEEK, 1);
    }

    @Override
    public void onAnimationRepeat(Animator arg0) {

    }

    // For example, with a stored week of 4, alignment goes 1 to 2 to 3 to 4, each step 100 ms.
    // Non-animated alignments do not attach this listener, so they never chain.
    @Override
    public void onAnimationEnd(Animator arg0) {
      // Step the scale forward one week at a time until the current week is reached
      ScaleViewAdapter adapter = ((ScaleViewAdapter) mScaleRecyclerView.getAdapter());
      int alignedWeek = adapter.getCurrentWeek();
      if (alignedWeek < baseWeek)
        alignScaleBasedOnWeek(alignedWeek + 1, true);
    }

    @Override
    public void onAnimationCancel(Animator arg0) {

    }
  };

  /**
   * The background step only posts the alignment to the UI thread, because it changes views; the
   * 0-based week page becomes a 1-based week.
   */
  private class AlignScaleOnWeekChangeTask extends AsyncTask<Integer, Void, Void> {
    @Override
    protected Void doInBackground(final Integer... params) {

      runOnUiThread(new Runnable() {

        @Override
        public void run() {
          alignScaleBasedOnWeek(params[0] + 1, false);
        }
      });

      return null;
    }
  }

  SlidingUpPanelLayout.PanelSlideListener panelSlideListener = new SlidingUpPanelLayout.PanelSlideListener() {

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
      CgUtils.showLog(TAG, "Panel offset: " + slideOffset);
      // The overlay and image height follow the panel's slide offset continuously.
      alignOverlay(slideOffset);
      // Hides the tutorial once the panel slides below 0.95 while the preference is still set, or
      // whenever the tutorial is visible at all.
      if ((sharedPreferences.getBoolean(TUTORIAL_SCREEN_PREF, true) && slideOffset < 0.95f)
          || tutorialLayout.getAlpha() > 0) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(tutorialLayout, "alpha", 0.0f);
        animator.setDuration(300);
        animator.start();
        sharedPreferencesEditor.putBoolean(TUTORIAL_SCREEN_PREF, false).commit();
      }
    }

    @Override
    public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState,
        SlidingUpPanelLayout.PanelState newState) {
      CgUtils.showLog(TAG, "Panel Old: " + previousState.name() + " New: " + newState.name());

      if (previousState == SlidingUpPanelLayout.PanelState.COLLAPSED
          && newState == SlidingUpPanelLayout.PanelState.DRAGGING) {
        // First day index of the shown week; for example, week page 2 gives 14. The check is
        // posted, and a day pager outside 14 to 20 is moved to 14.
        final int pos = (weekPager.getCurrentItem() + 1) * 7 - 7;
        dayPager.post(new Runnable() {

          @Override
          public void run() {
            // Keep the day pager within the currently shown week
            if (dayPager.getCurrentItem() < pos || dayPager.getCurrentItem() > pos + 6)
              dayPager.setCurrentItem(pos, false);
          }
        });
      }
      // COLLAPSED turns panel dragging on and clears the day image cache. EXPANDED turns it off so
      // vertical drags reach the article through the interception listener, and clears the week
      // image cache.
      if (SlidingUpPanelLayout.PanelState.COLLAPSED == newState) {
        mDayArticleState = DayArticleState.COLLAPSED;
        mLayout.setTouchEnabled(true);
        ImageUtils.clearMemCacheForDays(HomeActivity.this, getSupportFragmentManager());
        CgUtils.logFlurryEvent("Weekly Article");
      } else if (SlidingUpPanelLayout.PanelState.EXPANDED == newState) {
        mDayArticleState = DayArticleState.EXPANDED;
        mLayout.setTouchEnabled(false);
        ImageUtils.clearMemCacheForWeeks(HomeActivity.this, getSupportFragmentManager());
        CgUtils.logFlurryEvent("Daily Article");
      }
    }
  };
}
