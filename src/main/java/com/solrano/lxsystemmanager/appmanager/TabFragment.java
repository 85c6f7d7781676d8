/*
 * Shows the name given in its arguments as centred text. newInstance stores the name in the
 * arguments bundle, which Android keeps when it recreates the fragment.
 */
package com.solrano.lxsystemmanager.appmanager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** 没有内容的页：只显示它的选项卡名 */
public class TabFragment extends Fragment {

	static TabFragment newInstance(String name) {
		TabFragment fragment = new TabFragment();
		Bundle args = new Bundle();
		args.putString("name", name);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		TextView text = new TextView(getActivity());
		text.setGravity(Gravity.CENTER);
		// A TabFragment built without newInstance has no arguments, and getArguments() is null
		// here.
		text.setText(getArguments().getString("name"));
		return text;
	}
}
