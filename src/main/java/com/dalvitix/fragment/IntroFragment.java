/*
 * Builds an intro page whose inflated root is a TextView. newInstance stores the page index in the
 * fragment's arguments, which survive recreation, and onCreateView reads it back to pick the text.
 */
package com.dalvitix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.heartbeat.monitorpro.R;

/** One intro page: the text of R.array.lbl_intro_pages at the argument "page". */
public class IntroFragment extends Fragment {
	public static IntroFragment newInstance(int page) {
		IntroFragment fragment = new IntroFragment();
		Bundle args = new Bundle();
		args.putInt("page", page);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView view = (TextView) inflater.inflate(R.layout.fragment_intro, container, false);
		// page must be a valid index of the array. TestFragmentAdapter passes 0 to 2.
		view.setText(getResources().getStringArray(R.array.lbl_intro_pages)[getArguments().getInt("page")]);
		return view;
	}
}
