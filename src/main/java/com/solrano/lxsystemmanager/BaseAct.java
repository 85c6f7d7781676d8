/*
 * Gives system-manager screens a shared header: the back button finishes the activity, and the
 * title is set from a string. Both find their views in the layout already set.
 */
package com.solrano.lxsystemmanager;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;

/**
 * 系统管理界面的基类：公共头部（返回、标题）。
 */
public class BaseAct extends Activity {

	/** 头部返回按钮：关闭界面。须在 setContentView 之后调用。 */
	protected void initBackButton() {
		findViewById(Id.include_head_nomal_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 头部标题 */
	protected void setHeaderTitle(String title) {
		((TextView) findViewById(Id.include_head_nomal_title)).setText(title);
	}
}
