/*
 * Lists the ROM tools with one request made at creation: RomToolsControlle is asked with the fixed
 * strings "1" and "20", and GetTools fills RomToolsAdapter with the answer. The adapter starts
 * with an empty list so the ListView is set up before the answer comes.
 */
package com.solrano.romload.information.lxtc.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.example.romload.R;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.daquan.information.framework.util.ToastHelper;
import com.solrano.romload.information.framework.bean.HometList;
import com.solrano.romload.information.framework.bean.RomTools;
import com.solrano.romload.information.lxtc.adapter.RomToolsAdapter;
import com.solrano.romload.information.lxtc.controller.RomToolsControlle;

import java.util.ArrayList;

/**
 * The ROM tools, each with its download button.
 */
public class RomToolsAct extends Activity {
	private RomToolsAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lexunrom_romtools_act);
		// The empty list lets the screen show nothing until GetTools calls setDataList.
		adapter = new RomToolsAdapter(this, new ArrayList<RomTools>(), getApplication());
		((ListView) findViewById(R.id.lexunrom_romtools_list)).setAdapter(adapter);
		new RomToolsControlle(this).getRomToolsList(new GetTools(), new String[] { "1", "20" });
	}

	private class GetTools extends BaseController.CommonUpdateViewAsyncCallback<HometList> {
		@Override
		public void onPostExecute(HometList result) {
			// A null answer shows the no-connection message and a positive errortype the server's
			// msg; the list then stays empty, and nothing retries the request.
			if (result == null) {
				ToastHelper.showShortMsg(getString(R.string.comm_no_internet));
			} else if (result.errortype > 0) {
				ToastHelper.showShortMsg(result.msg);
			} else {
				adapter.setDataList(result);
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public void onException(IException ie) {
			ToastHelper.showErrorToast(ie);
		}
	}
}
