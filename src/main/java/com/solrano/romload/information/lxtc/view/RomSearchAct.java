/*
 * Searches the ROMs of one phone model by keyword. Each tap on the search button sends pid, the
 * keyword as typed and the fixed strings "1" and "20" to SearchListController, and GetSearchList
 * replaces the whole result list with the answer. Taps are not counted or ordered, so every answer
 * that arrives is shown, even one for an older keyword.
 */
package com.solrano.romload.information.lxtc.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.example.romload.R;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.daquan.information.framework.util.ToastHelper;
import com.solrano.romload.information.framework.bean.RomSearchList;
import com.solrano.romload.information.lxtc.adapter.RomSearchAdaptert;
import com.solrano.romload.information.lxtc.controller.SearchListController;

/**
 * ROM search within a phone model (extra "pid"): the ROMs whose names hold the keyword.
 */
public class RomSearchAct extends Activity {
	private SearchListController controller;
	private RomSearchAdaptert adapter;
	private EditText keyView;
	private View emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lexunrom_romsearch_act);
		// Final so the button listener can capture it; 0 when the extra is missing.
		final int pid = getIntent().getIntExtra("pid", 0);
		controller = new SearchListController(this);
		adapter = new RomSearchAdaptert(this);
		((ListView) findViewById(R.id.lexunrom_romsearch_list)).setAdapter(adapter);
		keyView = (EditText) findViewById(R.id.lexunrom_romsearch_key);
		emptyView = findViewById(R.id.lexunrom_romsearch_empty);
		findViewById(R.id.lexunrom_romsearch_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyword is sent untrimmed and may be empty; nothing checks it before the
				// request.
				controller.getSearchList(new GetSearchList(), new String[] { String.valueOf(pid),
						keyView.getText().toString(), "1", "20" });
			}
		});
	}

	private class GetSearchList extends BaseController.CommonUpdateViewAsyncCallback<RomSearchList> {
		@Override
		public void onPostExecute(RomSearchList result) {
			// A null answer is shown as no connection and a positive errortype as the server's
			// msg; both keep the previous results on screen.
			if (result == null) {
				ToastHelper.showShortMsg(getString(R.string.comm_no_internet));
			} else if (result.errortype > 0) {
				ToastHelper.showShortMsg(result.msg);
			} else {
				adapter.setDataList(result);
				adapter.notifyDataSetChanged();
				// The empty view follows the romlist of this answer alone.
				emptyView.setVisibility(result.romlist.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onException(IException ie) {
			ToastHelper.showErrorToast(ie);
		}
	}
}
