/*
 * Supplies the journal pager with three pages, list, album and graph, in that order. TITLES fixes
 * both the page count and the tab labels, so positions 0–2 in getItem must stay aligned with it.
 */
package com.cg.android.pregnancytracker.journal;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.cg.android.pregnancytracker.journal.album.AlbumJournalFragment;
import com.cg.android.pregnancytracker.journal.graph.GraphJournalFragment;
import com.cg.android.pregnancytracker.journal.list.JournalListFragment;

class JournalTabAdapter extends FragmentPagerAdapter {

	private static final String[] TITLES = {"List", "Album", "Graph"};

	public JournalTabAdapter(FragmentManager fm, Context context) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {

		// FragmentPagerAdapter calls this only when no fragment for the position exists yet; any
		// other position gets null.
		switch (position) {
			case 0:
				return new JournalListFragment();
			case 1:
				return AlbumJournalFragment.newInstance();
			case 2:
				return GraphJournalFragment.newInstance();
			default:
				return null;

		}

	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Only positions below getCount are requested, so the array index stays in range.
		return TITLES[position];
	}

	@Override
	public int getCount() {
		return TITLES.length;
	}
}
