/*
 * Supplies DemoActivity's pager with three IntroFragment pages, each built for its own position.
 */
package com.dalvitix.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvitix.fragment.IntroFragment;

/** The three intro pages of DemoActivity. */
public class TestFragmentAdapter extends FragmentPagerAdapter {
	public TestFragmentAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return IntroFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		// R.array.lbl_intro_pages must hold at least this many entries, because IntroFragment
		// indexes it by position.
		return 3;
	}
}
