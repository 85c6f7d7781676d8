/*
 * Shared base for list tabs. It inflates a pull-to-refresh list with an error panel, holds paging
 * and loading flags for subclasses, and detects forum switches. refreshView compares the stored
 * forum id with the saved preference so a subclass can decide whether to reload. initViews must
 * run before the error helpers have any effect, since each one does nothing while the error views
 * are null. initDatas and initEvents are empty hooks.
 */
package com.solrano.sjgs.util;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.util.PrefsUtil;
import com.solrano.sjgs.BaseActivity;
import com.solrano.sjgs.BaseApplication;
import com.solrano.sjgs.R;
import com.solrano.romload.information.lxtc.util.Msg;

import java.util.concurrent.ExecutorService;

public class BaseTabController {
	protected ExecutorService pool;
	public View totallayout;
	protected BaseActivity act;
	public PullToRefreshListView pullToRefreshListView;
	protected ListView listview;
	protected View bottomview;
	protected int pageindex = 1;
	protected int pagesize = 10;
	protected boolean isreading = false;
	protected boolean isover = false;
	protected boolean isForumChange = false;
	protected boolean isEmpty = false;
	protected TextView error_text;
	protected ImageView error_image;
	protected View error_layout;
	protected int currentForumId;

	public BaseTabController(BaseActivity act) {
		this.act = act;
		pool = act.getPool();

	}

	// 根据forumid，判断数据是否过期
	protected void judgeIsForumChage() {
		// The saved preference wins; the application-wide id is only a fallback when the
		// preference is 0.
		int newFid = PrefsUtil.getInt(act, "forumid", 0);
		if (newFid == 0) {
			newFid = BaseApplication.currentForumId;
		}
		// Example: currentForumId 0, preference 0 and application id 5 report a change and store
		// 5, while a second call with the same values reports no change. If both sources give 0,
		// every call reports a change because currentForumId stays 0.
		if (currentForumId == 0 || newFid != currentForumId) {
			isForumChange = true;
			currentForumId = newFid;
		} else {
			isForumChange = false;
		}
	}

	public void refreshView() {
		refreshView(true);
	}

	private void refreshView(boolean judgeForum) {
		// 根据配置文件判断是否论坛切换
		if (judgeForum)
			judgeIsForumChage();
	}

	protected void initDatas() {
	}

	protected void initViews() {
		totallayout = LayoutInflater.from(act).inflate(
				R.layout.sjgs_public_refreshview, null);
		pullToRefreshListView = (PullToRefreshListView) totallayout
				.findViewById(R.id.phone_ace_list_main_home_id);
		listview = pullToRefreshListView.getRefreshableView();
		error_layout = totallayout
				.findViewById(R.id.sjgs_question_tab_control_err_layout);
		error_text = (TextView) totallayout
				.findViewById(R.id.show_error_status_text);
		error_image = (ImageView) totallayout
				.findViewById(R.id.show_error_status_image);
		bottomview = act.setBottomView(listview);
		// The panel starts hidden until showError is called.
		if (error_layout != null) {
			error_layout.setVisibility(View.GONE);
		}
	}

	protected void initEvents() {
	}


	protected void showLoading() {
		Msg.showdialog(act, "正在加载中...");
	}

	protected void hideLoading() {
		Msg.hideDialog();
	}

	protected void loadOver() {
		isover = true;
	}

	protected void setErrorOnclickListener(View.OnClickListener onClickListener) {
		if (error_layout != null)
			error_layout.setOnClickListener(onClickListener);
	}

	protected void showError(String tip, boolean showimage, int resid) {
		if (error_layout != null) {
			// The panel is made clickable so the listener from setErrorOnclickListener receives
			// taps.
			error_layout.setClickable(true);
		}
		if (error_layout != null && error_text != null) {
			error_layout.setVisibility(View.VISIBLE);
			error_text.setText(tip);
		}
		if (error_image != null) {
			// A resid of 0 or less keeps whatever image is already set; showimage alone decides
			// visibility.
			if (resid > 0) {
				error_image.setImageResource(resid);
			}
			error_image.setVisibility(showimage ? View.VISIBLE : View.GONE);
		}
	}

	public void showError(String tip, boolean showimage) {
		showError(tip, showimage, 0);
	}


	/**
	 * resId names the string resource for the tip, and resid is the image resource.
	 */
	protected void showError(int resId, boolean showimage, int resid) {
		showError(act.getString(resId), showimage, resid);
	}

	protected void showError(int resId, boolean showimage) {
		showError(act.getString(resId), showimage, 0);
	}

	public void hideError() {
		if (error_layout != null) {
			error_layout.setVisibility(View.GONE);
		}
	}

	public boolean isErrorShowing() {
		return error_layout != null
				&& error_layout.getVisibility() == View.VISIBLE;
	}
}
