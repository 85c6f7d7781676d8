/*
 * Loads the ROM named by the romid extra, then builds both tab fragments from the answer, adds
 * them to one container and shows the detail tab. Until that answer arrives both fragments are
 * null, so tab taps do nothing. Afterwards show hides the other fragment and marks only the
 * matching tab as selected.
 */
package com.solrano.romload.information.lxtc.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.example.romload.R;
import com.solrano.daquan.information.framework.controller.BaseController;
import com.solrano.daquan.information.framework.exception.IException;
import com.solrano.daquan.information.framework.util.ToastHelper;
import com.solrano.romload.information.framework.bean.RomDetail;
import com.solrano.romload.information.lxtc.controller.RomDetailControlle;

/**
 * A ROM's detail (extra "romid"), under two tabs: its screenshots and description (DetailFragment)
 * and its comments (CommentFragment).
 */
public class RomDetailAct extends FragmentActivity implements View.OnClickListener {
	private int romid;
	private Fragment detail;
	private Fragment comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tabs take the loaded ROM in their constructors, so the system does not rebuild them
		// (after a rotation or a restart): they are made again once the ROM loads again.
		super.onCreate(null);
		setContentView(R.layout.lexunrom_romdetail_act);
		romid = getIntent().getIntExtra("romid", 0);
		findViewById(R.id.lexunrom_romdetail_tab_detail).setOnClickListener(this);
		findViewById(R.id.lexunrom_romdetail_tab_comment).setOnClickListener(this);
		new RomDetailControlle(this).getRomDetail(new GetRomDetail(), String.valueOf(romid));
	}

	@Override
	public void onClick(View v) {
		// detail and comment are set together, so checking one covers both; a click from any view
		// other than the detail tab opens the comments.
		if (detail != null) {
			show(v.getId() == R.id.lexunrom_romdetail_tab_detail ? detail : comment);
		}
	}

	private void show(Fragment fragment) {
		// Hiding the other fragment instead of replacing it keeps both added, so switching back
		// does not rebuild a tab.
		getSupportFragmentManager().beginTransaction().hide(fragment == detail ? comment : detail).show(fragment)
				.commit();
		findViewById(R.id.lexunrom_romdetail_tab_detail).setSelected(fragment == detail);
		findViewById(R.id.lexunrom_romdetail_tab_comment).setSelected(fragment == comment);
	}

	private class GetRomDetail extends BaseController.CommonUpdateViewAsyncCallback<RomDetail> {
		@Override
		public void onPostExecute(RomDetail result) {
			// A null answer is treated as no connection and a positive errortype shows the
			// server's message; neither case builds fragments, so the tabs stay inert.
			if (result == null) {
				ToastHelper.showShortMsg(getString(R.string.comm_no_internet));
			} else if (result.errortype > 0) {
				ToastHelper.showShortMsg(result.msg);
			} else {
				((TextView) findViewById(R.id.lexunrom_romdetail_title)).setText(result.romentity.romname);
				detail = new DetailFragment(RomDetailAct.this, result.piclist, result.romentity);
				comment = new CommentFragment(RomDetailAct.this, result.topicid, romid);
				// Both fragments are added in one transaction; show then commits a second one that
				// hides comment, so only detail appears at first.
				getSupportFragmentManager().beginTransaction().add(R.id.lexunrom_romdetail_content, detail)
						.add(R.id.lexunrom_romdetail_content, comment).commit();
				show(detail);
			}
		}

		@Override
		public void onException(IException ie) {
			ToastHelper.showErrorToast(ie);
		}
	}
}
