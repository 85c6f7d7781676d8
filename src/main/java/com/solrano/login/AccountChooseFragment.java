/*
 * Shows the accounts found for a phone number so one can be picked. A caller fills the list with
 * setUsers and sets phone and code before the fragment's activity is created. onCreateView
 * inflates the layout, then onActivityCreated builds a UserListAdapter over that list, phone and
 * code and attaches it to the list view.
 */
package com.solrano.login;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.solrano.login.adapter.UserListAdapter;
import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机可以找回用户, 用户选择列表
 */
public class AccountChooseFragment extends Fragment implements View.OnClickListener {

	ListView listView;
	UserListAdapter adapter;
	Activity activity;
	List<BaseUserBean> users = new ArrayList<BaseUserBean>();
	public String phone,code;
	View rootView;
	
	public void initListView(){
		// rootView must already have been set by onCreateView, or this lookup has nothing to
		// search.
		listView = (ListView)rootView.findViewById(Id.id_list_user);
		adapter = new UserListAdapter(activity,users,phone,code);
		listView.setAdapter(adapter);
	}
	
	/**
	 * Only takes effect if called before onActivityCreated, because the adapter is built on the
	 * list reference held at that moment; a later call replaces this field but not the adapter's
	 * list.
	 */
	public void setUsers(List<BaseUserBean> users){
		this.users = users;
	}
	
	public void initData() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		this.activity = this.getActivity();
		initListView();
		initData();

		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		System.out.println("click....................");
		switch (v.getId()) {
		
			
		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(Layout.login_chose_account, container,
				false);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		
	}

}
