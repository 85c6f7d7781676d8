/*
 * Removes a saved login record when its row's delete button is tapped. Once the list is empty it
 * hides the history controls, then refreshes the list and posts message 2, carrying the removed
 * record, to the activity's handler.
 */
package com.solrano.login;

import android.view.View;
import android.view.View.OnClickListener;

import com.solrano.loginlib.bean.LoginRecordBean;

class HistoryDeleteListener implements OnClickListener {
	
	final LoginHistoryAdapter adapter;
	private final LoginRecordBean bean;
	private final int position;

	HistoryDeleteListener(LoginHistoryAdapter loginHistoryAdapter, LoginRecordBean bean, int position) {
		this.adapter = loginHistoryAdapter;
		this.bean = bean;
		this.position = position;
	}

	@Override
	public void onClick(View arg0) {
		System.out.println("imgbtn.setOnClickListe.delete.." + bean.userid);
		// position was fixed when the row was bound; getView attaches a fresh listener with the
		// current index after each refresh.
		LoginRecordBean r = adapter.records.remove(position);
		if(adapter.records.size() <= 0) {
			adapter.activity.showLogButton.setVisibility(View.GONE);
			adapter.activity.oldUserLayout.setVisibility(View.GONE);
		}
		adapter.notifyDataSetChanged();
		
		adapter.activity.handler.obtainMessage(2, r).sendToTarget();
		
	}

}
