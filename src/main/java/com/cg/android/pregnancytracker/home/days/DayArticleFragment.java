/*
 * Shows one day's article on a scrolling page. The loader fetches every article entity for the
 * day, and the first entity whose day order is 0 becomes the displayed one. That entity fills the
 * view holder's header image, title, body, related-link rows and one row for each of the day's
 * other articles. Tapping another article's row swaps day orders between it and the displayed one,
 * saves the pair on a background task, scrolls the page and sets a static flag, so the next load
 * plays a chained fade swap instead of redrawing at once. Scroll position is read from and pushed
 * to HomeActivity, so each page stays in step with the shared panel state.
 */
package com.cg.android.pregnancytracker.home.days;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.home.HomeActivity;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.imageutils.AsyncTask;
import com.cg.android.pregnancytracker.utils.imageutils.ImageUtils;
import com.cg.android.pregnancytracker.utils.imageutils.ImageWorker;
import com.cg.android.pregnancytracker.utils.uiutils.RecyclingImageView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the loader callbacks itself, so the loader created for this day delivers its list
 * straight to onLoadFinished.
 */
public class DayArticleFragment extends Fragment implements LoaderManager.LoaderCallbacks<List<DayArticleEntity>> {

    static final String TAG = DayArticleFragment.class.getSimpleName();
    /**
     * Displayed article, chosen by setDefaultArticleEntity. It stays null until the first load,
     * which is why populateImage and populateContent check it.
     */
    DayArticleEntity articleEntity;
    /**
     * Static, so it is shared by every instance. A related-article tap sets it so the next
     * onLoadFinished animates, and onResume clears it.
     */
    private static boolean shouldFadeIn = false;
    public DayArticleViewHolder dayArticleViewHolder;
    /**
     * Every article for the day, the displayed one included, as delivered by the loader. Day
     * orders are swapped in place on these objects.
     */
    List<DayArticleEntity> articleEntityList;
    /**
     * Rebuilt on each populateContent call, holding one inflated row per link in the same order as
     * the link entities.
     */
    public List<View> articleLinkViewList;
    /**
     * Both are loaded from the same resource, but they are kept as separate instances so the
     * shared listener can tell by identity which one fired.
     */
    Animation swapImageAnimation, swapDataAnimation;
    /**
     * Shared by every global-layout listener in this class. Each listener re-reads its own view's
     * observer before removing itself, because a later registration may have overwritten this
     * field.
     */
    public ViewTreeObserver vto;
    /**
     * Pager position plus 7, also used as the loader id. For example, position 0 shows day 7.
     */
    int dayNumber;

    /**
     * Scrolls to an absolute offset. It does nothing before onCreateView has built the holder.
     */
    public void setObservableScroll(int scrollY) {
        if (dayArticleViewHolder != null) {
            dayArticleViewHolder.observableScrollView.scrollTo(0, scrollY);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loaded here because they need the activity context. The listener field is assigned at
        // construction, so it already exists when it is attached below.
        swapImageAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.swap_with_fade);
        swapDataAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.swap_with_fade);
        swapImageAnimation.setAnimationListener(listener);
        swapDataAnimation.setAnimationListener(listener);
    }

    public DayArticleFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must be set. When POSITION is absent, dayNumber keeps its earlier value, which
        // is 0 on a fresh instance.
        if (getArguments().containsKey("POSITION"))
            dayNumber = (getArguments().getInt("POSITION") + 7);

        // Detaches a root left over from an earlier view creation from its old parent before a new
        // holder and root replace it.
        if (dayArticleViewHolder != null && dayArticleViewHolder.rootLayout != null) {
            ViewGroup parent = (ViewGroup) dayArticleViewHolder.rootLayout.getParent();
            if (parent != null)
                parent.removeView(dayArticleViewHolder.rootLayout);
        }

        try {
            dayArticleViewHolder = new DayArticleViewHolder();
            // Inflated without attaching, because the fragment manager adds the returned view to
            // the container itself.
            dayArticleViewHolder.rootLayout = inflater.inflate(R.layout.day_article_fragment, container, false);
            initializeControls(dayArticleViewHolder.rootLayout);
        } catch (InflateException e) {
            CgUtils.showLog(TAG, e.getMessage());
        }

        dayArticleViewHolder.rootLayout.setHasTransientState(true);
        // Lets drags on the article scroll view be handed to the activity's sliding layout, so the
        // panel can take over the gesture.
        dayArticleViewHolder.observableScrollView.setTouchInterceptionViewGroup((ViewGroup) getActivity().findViewById(R.id.sliding_layout));
        // The host must be a HomeActivity, whose shared callbacks receive this page's scroll
        // events.
        dayArticleViewHolder.observableScrollView.setScrollViewCallbacks(((HomeActivity) getActivity()).mScrollViewCallbacks);

        CgUtils.showLog(TAG, "Day # " + dayNumber);
        // The day number doubles as the loader id, so each day gets its own loader. onLoadFinished
        // runs when data is ready and again on each reload.
        getLoaderManager().initLoader(dayNumber, null, this);

        return dayArticleViewHolder.rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        CgUtils.showLog(TAG, "onResume: " + dayNumber);
        // Cleared so loads that arrive after resuming draw directly instead of running the swap
        // animation.
        shouldFadeIn = false;
        // Posted so the scroll runs after the view is attached and laid out. The activity check
        // covers a fragment that was detached before the runnable ran.
        dayArticleViewHolder.observableScrollView.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) {
                    ((HomeActivity) getActivity()).setScrollState(dayArticleViewHolder, CgUtils.getScrollBasedOnState(getActivity()), true);
                    dayArticleViewHolder.observableScrollView.scrollVerticallyTo(CgUtils.getScrollBasedOnState(getActivity()));
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // When the page leaves view, it is resynced to the shared scroll state so it sits at the
        // right offset when swiped back. The holder is null if this runs before onCreateView.
        if (!isVisibleToUser) {
            if (dayArticleViewHolder != null)
                dayArticleViewHolder.observableScrollView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) {
                            ((HomeActivity) getActivity()).setScrollState(dayArticleViewHolder, CgUtils.getScrollBasedOnState(getActivity()), true);
                            dayArticleViewHolder.observableScrollView.scrollVerticallyTo(CgUtils.getScrollBasedOnState(getActivity()));
                        }
                    }
                });
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        CgUtils.showLog(TAG, "onSaveInstanceState: " + dayNumber);
        super.onSaveInstanceState(outState);
    }

    /**
     * Fills the current holder from the inflated view, so the holder must already exist. Fonts for
     * the fixed text views are set once here.
     */
    public void initializeControls(View view) {
        dayArticleViewHolder.observableScrollView = (ObservableScrollView) view.findViewById(R.id.scrollView);
        dayArticleViewHolder.dayImageForeground = view.findViewById(R.id.dayImageForeground);
        dayArticleViewHolder.txtTitleCustom = (TextView) view.findViewById(R.id.txtTitleCustom);

        dayArticleViewHolder.anchorBackground = view.findViewById(R.id.anchor_background);

        dayArticleViewHolder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        dayArticleViewHolder.txtTitle.setTypeface(CgUtils.getDefaultTypeface(getActivity()));

        dayArticleViewHolder.txtRelatedArticleTitle = (TextView) view.findViewById(R.id.relatedArticleTitle);
        dayArticleViewHolder.dayImage = (RecyclingImageView) view.findViewById(R.id.dayImage);
        dayArticleViewHolder.txtContent = (TextView) view.findViewById(R.id.txtContent);
        dayArticleViewHolder.txtContent.setTypeface(CgUtils.getDefaultTypeface(getActivity()));

        dayArticleViewHolder.txtRelatedLinks = (TextView) view.findViewById(R.id.txtRelatedLinks);
        dayArticleViewHolder.txtRelatedLinks.setTypeface(CgUtils.getDefaultBoldTypeface(getActivity()));

        dayArticleViewHolder.txtMoreArticles = (TextView) view.findViewById(R.id.txtMoreArticles);
        dayArticleViewHolder.txtMoreArticles.setTypeface(CgUtils.getDefaultBoldTypeface(getActivity()));
    }

    /**
     * Header image resources are looked up by name: "day_" plus the image path up to its first
     * dot. For example, a path of "x.png" looks up the drawable "day_x". getIdentifier returns 0
     * when no drawable has that name.
     */
    private void populateImage() {
        if (articleEntity != null && getActivity() != null) {

            String imageName = "day_" + articleEntity.getZIMAGEPATH().split("\\.")[0];
            ImageUtils.getImageFetcherDays(getActivity(), getFragmentManager()).loadImage(getActivity().getResources().getIdentifier(imageName, "drawable", getActivity().getPackageName()), dayArticleViewHolder.dayImage);

            dayArticleViewHolder.dayImageForeground.setBackgroundColor(CgUtils.getColorForIndex(getContext(), articleEntity.getZTITLEBGCOLORINDEX()));

            // The layout's 30sp is restored first, so shrinking done for a previous article does
            // not carry over to the next one.
            dayArticleViewHolder.txtTitleCustom.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
            // Shrink loop: each layout pass that finds more than two lines lowers the size by 2
            // px, which triggers another layout. The listener removes itself once the title fits
            // in two lines. Example: 30sp at density 2 is 60 px; three lines give 58 px, then the
            // check repeats.
            vto = dayArticleViewHolder.txtTitleCustom.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (dayArticleViewHolder.txtTitleCustom.getLineCount() > 2) {
                        float textSize = dayArticleViewHolder.txtTitleCustom.getTextSize();
                        dayArticleViewHolder.txtTitleCustom.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 2);
                    } else {
                        vto = dayArticleViewHolder.txtTitleCustom.getViewTreeObserver();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            vto.removeOnGlobalLayoutListener(this);
                        } else {
                            vto.removeGlobalOnLayoutListener(this);
                        }
                    }
                }

            });

            // The text is set after the listener is registered, so the first layout with the new
            // title is measured by it.
            dayArticleViewHolder.txtTitleCustom.setText(articleEntity.getZTITLE());
            // The font file is taken from assets, named by the entity's font field plus ".ttf".
            Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), articleEntity.getZTITLEFONT() + ".ttf");
            dayArticleViewHolder.txtTitleCustom.setTypeface(typeface);
        }
    }

    /**
     * Builds the title, body, link rows and other-article rows. Both row layouts are cleared
     * first, so repeated calls replace rows instead of adding duplicates.
     */
    private void populateContent() {

        CgUtils.showLog(TAG, "====> populateContent called...");
        if (articleEntity != null && getActivity() != null) {

            // The stored current day, defaulting to 36, gets the same +7 offset as dayNumber, so
            // it can be compared with the entity's day number. A stored 36 compares against 43.
            int currentDay = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(CgUtils.CURRENT_DAY, 36) + 7;

            Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
            // The start offset, read from an integer resource, delays the fade.
            fadeInAnimation.setStartOffset(getContext().getResources().getInteger(R.integer.contentOffetTime));

            // Restores the dimension size before the shrink loop, which here allows only one line,
            // so shrinking from a previous article does not carry over.
            dayArticleViewHolder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.txtTitle_text_size));

            vto = dayArticleViewHolder.txtTitle.getViewTreeObserver();
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    if (dayArticleViewHolder.txtTitle.getLineCount() > 1) {
                        float textSize = dayArticleViewHolder.txtTitle.getTextSize();
                        dayArticleViewHolder.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 2);
                    } else {
                        vto = dayArticleViewHolder.txtTitle.getViewTreeObserver();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            vto.removeOnGlobalLayoutListener(this);
                        } else {
                            vto.removeGlobalOnLayoutListener(this);
                        }
                    }
                }

            });

            dayArticleViewHolder.txtTitle.setText(articleEntity.getZTITLE());
            dayArticleViewHolder.txtContent.setText(articleEntity.getZCONTENT());

            // Fades only on the current day's page, and only while the static interaction flag is
            // false. The listener below clears the flag on start and sets it on end, so once a
            // fade has finished, later populates show without fading.
            if ((currentDay == articleEntity.getZDAYNUMBER()) && !CgUtils.shouldEnableInteraction) {
                dayArticleViewHolder.txtTitle.startAnimation(fadeInAnimation);
                dayArticleViewHolder.txtContent.startAnimation(fadeInAnimation);
            }

            // Attached after startAnimation but before the animation runs on the next draw, so its
            // start callback still fires.
            fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    CgUtils.shouldEnableInteraction = false;
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    CgUtils.shouldEnableInteraction = true;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            String imageName = articleEntity.getZIMAGEPATH().split("\\.")[0];

            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            final LinearLayout relatedLinksLayout = (LinearLayout) dayArticleViewHolder.rootLayout.findViewById(R.id.relatedLinksLayout);
            // The links heading is shown here only when links exist. It is hidden again by the
            // swap animation's repeat before content is rebuilt.
            relatedLinksLayout.removeAllViews();
            List<DayArticleLinkEntity> articleLinkEntityList = articleEntity.articleLinkEntityList;
            if (articleLinkEntityList != null) {
                if (articleLinkEntityList.size() > 0) {
                    dayArticleViewHolder.txtRelatedLinks.setVisibility(View.VISIBLE);
                }
            }

            articleLinkViewList = new ArrayList<>(articleLinkEntityList.size());

            for (DayArticleLinkEntity articleLinkEntity : articleLinkEntityList) {
                View view = inflater.inflate(R.layout.related_links_row, relatedLinksLayout, false);
                articleLinkViewList.add(view);
                TextView linksText = (TextView) view.findViewById(R.id.relatedLinksText);
                linksText.setTypeface(CgUtils.getDefaultTypeface(getActivity()));
                linksText.setText(articleLinkEntity.getZTITLE());
                // The tag carries the link's Z_PK, which relatedLinkClickListener passes to
                // getStringForTag to find the URL.
                view.setTag(articleLinkEntity.getZ_PK());
                view.setOnClickListener(relatedLinkClickListener);
                relatedLinksLayout.addView(view);
            }

            final LinearLayout relatedArticlesLayout = (LinearLayout) dayArticleViewHolder.rootLayout.findViewById(R.id.relatedArticlesLayout);
            relatedArticlesLayout.removeAllViews();
            // More than one entry means there is at least one article besides the displayed one,
            // so the heading is shown.
            if (articleEntityList != null) {
                if (articleEntityList.size() > 1) {
                    dayArticleViewHolder.txtMoreArticles.setVisibility(View.VISIBLE);
                }
            }

            // Every entity with a nonzero day order gets a row. The displayed one, with order 0,
            // is skipped.
            for (DayArticleEntity entity : this.articleEntityList) {
                if (entity.getZDAYORDER() != 0) {
                    View view = inflater.inflate(R.layout.related_articles_row, relatedArticlesLayout, false);
                    final TextView txtRelatedArticleTitle = (TextView) view.findViewById(R.id.relatedArticleTitle);

                    // Same shrink loop as the header, limited to two lines. Each listener captures
                    // and checks its own row's TextView.
                    vto = txtRelatedArticleTitle.getViewTreeObserver();
                    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            if (txtRelatedArticleTitle.getLineCount() > 2) {
                                float textSize = txtRelatedArticleTitle.getTextSize();
                                txtRelatedArticleTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize - 2);
                            } else {
                                vto = txtRelatedArticleTitle.getViewTreeObserver();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    vto.removeOnGlobalLayoutListener(this);
                                } else {
                                    vto.removeGlobalOnLayoutListener(this);
                                }
                            }
                        }

                    });

                    ((TextView) view.findViewById(R.id.relatedArticleTitle)).setText(entity.getZTITLE());
                    Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), entity.getZTITLEFONT() + ".ttf");
                    ((TextView) view.findViewById(R.id.relatedArticleTitle)).setTypeface(typeface);

                    String imageName1 = "day_" + entity.getZIMAGEPATH().split("\\.")[0];
                    // Thumbnails go through a separate fetcher, using the same "day_" name rule as
                    // the header image.
                    ImageUtils.getImageFetcherDaysThumbs(getActivity(), getFragmentManager()).loadImage(getActivity().getResources().getIdentifier(imageName1, "drawable", getActivity().getPackageName()), (ImageView) view.findViewById(R.id.relatedArticleImage));

                    // The tag holds the entity's Z_PK, which relatedArticleClickListener matches
                    // against the list.
                    view.setTag(entity.getZ_PK());
                    view.setOnClickListener(relatedArticleClickListener);
                    relatedArticlesLayout.addView(view);
                }
            }
        }
    }

    /**
     * Opens the tapped link's URL in a Custom Tab with the app's primary toolbar color, the page
     * title, slide animations and a back-arrow close icon.
     */
    View.OnClickListener relatedLinkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag was set as an int Z_PK, so the cast unboxes it.
            int linkPk = (int) v.getTag();
            CgUtils.showLog(TAG, "Link -> " + linkPk);
            CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder(null).setToolbarColor(getResources().getColor(R.color.colorPrimary)).setShowTitle(true)
                    .setStartAnimations(getContext(), R.anim.slide_in_right, R.anim.slide_out_left)
                    .setExitAnimations(getContext(), R.anim.slide_in_left, R.anim.slide_out_right)
                    .setCloseButtonIcon(BitmapFactory.decodeResource(getResources(), R.drawable.nav_back_button))
                    .build();
            customTabsIntent.launchUrl(getActivity(), Uri.parse(getStringForTag(linkPk)));
        }
    };

    /**
     * Does a linear search of the displayed article's links by Z_PK and returns the first matching
     * URL, or null when none matches.
     */
    private String getStringForTag(int zNumber) {
        String zUrl = null;
        for (DayArticleLinkEntity articleLinkEntity : articleEntity.articleLinkEntityList) {
            if (articleLinkEntity.getZ_PK() == zNumber) {
                zUrl = articleLinkEntity.getZURL();
                break;
            }
        }
        CgUtils.showLog(TAG, "Link for tag is ====> " + zUrl);
        return zUrl;
    }

    View.OnClickListener relatedArticleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The tag holds the entity's Z_PK, set in populateContent.
            int articlePk = (int) v.getTag();
            CgUtils.showLog(TAG, "Articles -> " + articlePk);
            int newDefault = 0;
            int chosenDayOrder = 0;

            // Position of the currently displayed article, found by list lookup before any day
            // order changes.
            int oldDefault = articleEntityList.indexOf(articleEntity);

            // Finds the tapped entity. If none matches, newDefault and chosenDayOrder both stay 0,
            // so the first entry and the old default both end up with day order 0.
            for (DayArticleEntity entity : articleEntityList) {
                if (articlePk == entity.getZ_PK()) {
                    newDefault = articleEntityList.indexOf(entity);
                    chosenDayOrder = entity.getZDAYORDER();
                    break;
                }
            }

            CgUtils.showLog(TAG, "===> Value of newDefault = " + newDefault);

            // Swaps orders. Example: the displayed entry at index 0 has order 0 and the tapped one
            // at index 2 has order 3, so afterwards index 0 holds 3 and index 2 holds 0.
            articleEntityList.get(oldDefault).setZDAYORDER(chosenDayOrder);
            articleEntityList.get(newDefault).setZDAYORDER(0);
            // Now picks the tapped entity, because the old default no longer has order 0 unless
            // the tapped one had order 0 too.
            setDefaultArticleEntity();

            // params[0] is the old default article and params[1] the newly chosen one. It saves them
            // as swapped above; its DAO change makes the loader reload this day's list.
            new swapDayOrderTask(getActivity()).execute(articleEntityList.get(oldDefault), articleEntityList.get(newDefault));

            // Animates the scroll to twice the panel height and records the anchored state. The
            // flag set next makes the coming load play the swap animation.
            ObjectAnimator objectAnimator = ObjectAnimator.ofInt(dayArticleViewHolder.observableScrollView, "scrollY", CgUtils.getPanelHeight(getActivity()) * 2);
            objectAnimator.setDuration(300).start();
            CgUtils.mDayArticleState = CgUtils.DayArticleState.ANCHORED;
            shouldFadeIn = true;
        }
    };

    @Override
    public Loader<List<DayArticleEntity>> onCreateLoader(int id, Bundle args) {
        // Builds the loader for this page's day number, whatever id is passed in.
        return new DayDetailLoader(getActivity(), dayNumber);
    }

    @Override
    public void onLoadFinished(Loader<List<DayArticleEntity>> loader, List<DayArticleEntity> data) {
        // A null result is ignored. Otherwise the list is replaced and the default entity
        // re-chosen before drawing.
        if (data != null) {
            articleEntityList = data;
            setDefaultArticleEntity();
            if (!shouldFadeIn) {
                populateImage();
                populateContent();
            } else {
                // The same image animation runs on all three header views. The shared listener
                // repopulates and chains the text animation, so nothing is populated directly
                // here.
                dayArticleViewHolder.dayImage.startAnimation(swapImageAnimation);
                dayArticleViewHolder.txtTitleCustom.startAnimation(swapImageAnimation);
                dayArticleViewHolder.dayImageForeground.startAnimation(swapImageAnimation);
            }
        }
    }

    /**
     * Chains the swap. Ending the image animation starts the data animation on the text views,
     * with the headings included only when visible. Each repeat repopulates: the image animation
     * redraws the header, and the data animation hides both headings and rebuilds the content,
     * which shows them again when items exist.
     */
    Animation.AnimationListener listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            CgUtils.showLog(TAG, "onAnimationStart " + animation.toString());
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            CgUtils.showLog(TAG, "onAnimationEnd " + animation.toString());
            if (swapImageAnimation == animation) {

                dayArticleViewHolder.txtTitle.startAnimation(swapDataAnimation);
                dayArticleViewHolder.txtContent.startAnimation(swapDataAnimation);
                if (dayArticleViewHolder.txtMoreArticles.getVisibility() == View.VISIBLE) {
                    dayArticleViewHolder.txtMoreArticles.startAnimation(swapDataAnimation);
                }
                if (dayArticleViewHolder.txtRelatedLinks.getVisibility() == View.VISIBLE) {
                    dayArticleViewHolder.txtRelatedLinks.startAnimation(swapDataAnimation);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            CgUtils.showLog(TAG, "onAnimationRepeat " + animation.getRepeatCount());
            if (swapImageAnimation == animation) {
                populateImage();
            } else if (swapDataAnimation == animation) {
                dayArticleViewHolder.txtMoreArticles.setVisibility(View.INVISIBLE);
                dayArticleViewHolder.txtRelatedLinks.setVisibility(View.INVISIBLE);
                populateContent();
            }
        }
    };

    /**
     * Writes the two reordered entities off the main thread.
     */
    private class swapDayOrderTask extends AsyncTask<DayArticleEntity, Void, Void> {

        Context mContext;

        swapDayOrderTask(Context context) {
            this.mContext = context;
        }

        @Override
        protected Void doInBackground(DayArticleEntity... params) {
            // params[0] is the old default and params[1] the newly chosen article, already
            // carrying their swapped orders.
            DayArticleEntityDb.saveDayArticleEntity(mContext, params[0], params[1]);
            return null;

        }
    }

    @Override
    public void onLoaderReset(Loader<List<DayArticleEntity>> loader) {

    }

    /**
     * Picks the first entity with day order 0. If none has it, articleEntity keeps its previous
     * value.
     */
    private void setDefaultArticleEntity() {
        for (DayArticleEntity entity : articleEntityList) {
            if (entity.getZDAYORDER() == 0) {
                articleEntity = entity;
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels any pending load into the header image and clears its drawable, so the bitmap is
        // no longer held by this view.
        super.onDestroy();
        if (dayArticleViewHolder.dayImage != null) {
            ImageWorker.cancelWork(dayArticleViewHolder.dayImage);
            dayArticleViewHolder.dayImage.setImageDrawable(null);
        }
    }

    /**
     * Holds references to the views of one inflated layout. A new instance replaces it on each
     * onCreateView.
     */
    public static class DayArticleViewHolder {
        public View rootLayout;
        public View dayImageForeground;
        public TextView txtTitleCustom;
        public View anchorBackground;
        public TextView txtTitle;
        public RecyclingImageView dayImage;
        public TextView txtRelatedArticleTitle;
        public TextView txtContent;
        public ObservableScrollView observableScrollView;
        public TextView txtRelatedLinks;
        public TextView txtMoreArticles;
    }
}
