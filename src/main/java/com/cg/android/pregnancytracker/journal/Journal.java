/*
 * Shows the journal screen: a toolbar with a back button above a three-page ViewPager, whose pages
 * come from JournalTabAdapter and whose tabs are drawn by SlidingTabLayout. The activity is also
 * the tab colorizer, so each page index gets its own indicator color. A page-change listener
 * recolors the tab labels so that only the selected tab shows its page color, and the tab selected
 * before it goes back to dark grey. currentTabIndex carries the previously selected tab from one
 * selection to the next.
 */
package com.cg.android.pregnancytracker.journal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.cg.android.pregnancytracker.R;
import com.cg.android.pregnancytracker.utils.CgUtils;
import com.cg.android.pregnancytracker.utils.tabutils.SlidingTabLayout;
import com.cg.android.pregnancytracker.utils.tabutils.SlidingTabStrip;

public class Journal extends AppCompatActivity implements SlidingTabLayout.TabColorizer {

	private static final String TAG = Journal.class.getSimpleName();
	private SlidingTabLayout slidingTabLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.journal);

		Toolbar homeToolbar = (Toolbar) findViewById(R.id.toolbar);
		CgUtils.setToolBar(homeToolbar, this, getResources().getString(R.string.action_journal));
		homeToolbar.setNavigationIcon(R.drawable.nav_back_button);
		homeToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The toolbar's navigation icon acts exactly like the system back action.
				onBackPressed();
			}
		});

		// Initialize the ViewPager and set an adapter
		slidingTabLayout = (SlidingTabLayout) findViewById(R.id.journal_tabs);
		// The strip asks getIndicatorColor below for each position's indicator color.
		slidingTabLayout.setCustomTabColorizer(this);
		ViewPager pager = (ViewPager) findViewById(R.id.pagerJournal);
		pager.setAdapter(new JournalTabAdapter(getSupportFragmentManager(), this));
		pager.setCurrentItem(0);
		// Attach the view pager to the tab strip
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setViewPager(pager);
		ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {

				// Each child of the tab layout is cast to a SlidingTabStrip whose own children are
				// the tab TextViews, indexed by page. For each one, the tab at currentTabIndex is
				// unselected and greyed, then the tab at arg0 is selected and colored.
				for (int i = 0; i < slidingTabLayout.getChildCount(); i++) {
					SlidingTabStrip v = (SlidingTabStrip) slidingTabLayout.getChildAt(i);
					v.getChildAt(currentTabIndex).setSelected(false);
					TextView textView = (TextView) v.getChildAt(currentTabIndex);
					textView.setTextColor(getResources().getColor(R.color.grey_dark));
					v.getChildAt(arg0).setSelected(true);

					int tabColor;
					// Indexes 0 and 1 use the same palette as getIndicatorColor, but here every
					// index from 2 upward gets violet. For example, selecting page 1 turns its
					// label yellow and greys page 0.
					if (arg0 == 0) {
						tabColor = getResources().getColor(R.color.green_theme);
					} else if (arg0 == 1) {
						tabColor = getResources().getColor(R.color.yellow_theme);
					} else {
						tabColor = getResources().getColor(R.color.violet_theme);
					}
					textView = (TextView) v.getChildAt(arg0);
					textView.setTextColor(tabColor);
					// Remembered so the next selection knows which label to reset.
					currentTabIndex = arg0;

				}


			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		};
		pager.addOnPageChangeListener(pageChangeListener);
		// The listener is attached after setCurrentItem(0), so it never saw the first page being
		// shown. Calling it directly colors tab 0 green at startup. Because currentTabIndex is
		// still 0, the reset and the highlight touch the same tab.
		pageChangeListener.onPageSelected(0);
		CgUtils.logFlurryEvent("Day Article");
	}

	/**
	 * Index of the highlighted tab; it starts at 0 to match the first page.
	 */
	private int currentTabIndex = 0;


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		CgUtils.showLog(TAG, "onActivityResult: " + data + " reqCode:" + requestCode);
		// Handing the call to super lets the fragment framework deliver the result to a fragment
		// that started the request.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public int getIndicatorColor(int position) {

		// Green is the fallback for any position outside 0–2, unlike onPageSelected, which uses
		// violet for those.
		int tabColor = getResources().getColor(R.color.green_theme);
		switch (position) {
			case 0:
				tabColor = getResources().getColor(R.color.green_theme);
				break;

			case 1:
				tabColor = getResources().getColor(R.color.yellow_theme);
				break;

			case 2:
				tabColor = getResources().getColor(R.color.violet_theme);
				break;

		}

		return tabColor;
	}


}
