/*
 * Base activity for the message screens. onCreate removes the title bar and points activity and
 * context at the activity itself. Each onResume finishes the screen when nobody is logged in while
 * state is 0, and in either case then registers the shared service listener and connects
 * ServiceController2; onDestroy removes that listener. The class also copies the logged-in user's
 * details into the static UserInfo and offers helpers for a common header, which do nothing until
 * a subclass calls bindHeadViews.
 */
package com.solrano.message.message;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.login.utils.LoginHelper;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.sjgsparts.Id;

/**
 * 消息模块Activity基类
 */
public class MessageBaseActivity extends Activity {
	/**
	 * 聊天详情界面
	 */
	public static MessageDetailActivity detailActivity = null;

	public Activity activity;
	public Context context;

	// Activity状态，默认为0
	protected int state = 0;

	/**
	 * This is created with the activity, so the same object goes to addListener on every resume
	 * and to removeListener in onDestroy.
	 */
	private MessageServiceListener listener = new MessageServiceListener(this);

	MessageCallback callback = null;

	/**
	 * loginHelper:登录工具类
	 */
	protected LoginHelper loginHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This has to run before setContentView, which is why subclasses call super.onCreate
		// first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.activity = this;
		this.context = this;

		// state is reset on every creation. Only a value of 0 makes onResume close the screen when
		// logged out, so a subclass has to change it after this call to stay open.
		state = 0;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 取消服务访问监听
		ServiceController2.getInstance(getApplicationContext()).removeListener(listener);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This check also refreshes the static UserInfo fields through getLoginHelper. finish does
		// not end the method, so the listener is still added and the service connected.
		if (!this.getLoginHelper().isLoggedIn() && state == 0) {
			finish();
		}
		// 注册服务访问监听
		ServiceController2.getInstance(context.getApplicationContext()).addListener(listener);
		// 连接服务
		ServiceController2.getInstance(context.getApplicationContext()).connect();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 设置callback
	 */
	public void setCallback(MessageCallback callback) {
		this.callback = callback;
	}

	/**
	 * 获得登录工具类实例，已登录时将用户信息保存到静态类中。
	 */
	public LoginHelper getLoginHelper() {
		// A new helper is built on every call, and each logged-in call rewrites the static
		// UserInfo fields.
		loginHelper = new LoginHelper(this.getApplicationContext());
		if (loginHelper.isLoggedIn()) {
			// 读取登录用户信息，保存到静态类中。
			UserInfo.userId = loginHelper.getUserId();
			UserInfo.lxt = loginHelper.getLxToken();
			UserInfo.nick = loginHelper.getNickname();
			UserInfo.userFace = loginHelper.getUserFace();
		}
		return loginHelper;
	}

	// ////////////////////////////////////////////
	// 通用头（设置初始化 代码复用）
	private View headBackButton;// 返回键
	private TextView headTitle;// 标题
	private ImageButton headRightButton;// 右按钮
	private View headRightGapLine;// 右按钮分隔线

	/**
	 * 设置Back按钮点击事件
	 */
	protected void setBackClickListener(View.OnClickListener listener) {
		// A null listener is ignored here, while setRightClickListener passes null through and so
		// clears that button's listener.
		if ((headBackButton == null) || (listener == null)) {
			return;
		}
		this.headBackButton.setOnClickListener(listener);
	}

	/**
	 * 设置按钮点击事件（右按钮）
	 */
	protected void setRightClickListener(View.OnClickListener listener) {
		if (this.headRightButton == null) {
			return;
		}
		this.headRightButton.setOnClickListener(listener);
	}

	/**
	 * 设置按钮图标（右按钮）
	 */
	protected void setRightIcon(int resId) {
		if (this.headRightButton == null) {
			return;
		}
		this.headRightButton.setImageResource(resId);
	}

	/**
	 * 设置标题
	 */
	protected void setTitleText(String title) {
		if (this.headTitle == null) {
			return;
		}
		this.headTitle.setText(title);
	}

	/**
	 * 获取标题文本
	 */
	public String getTitleText() {
		if (this.headTitle != null) {
			return this.headTitle.getText().toString();
		}
		else {
			return "";
		}
	}

	/**
	 * 绑定视图
	 */
	protected void bindHeadViews() {
		// findViewById gives null for an id that is not in the layout, and the setters above then
		// treat the header as absent.
		this.headBackButton = findViewById(Id.solrano_pmsg_head_imbtn_back_id);
		this.headTitle = (TextView) findViewById(Id.solrano_pmsg_head_title_text_id);
		this.headRightButton = (ImageButton) findViewById(Id.solrano_pmsg_head_imbtn_right_id);
		this.headRightGapLine = findViewById(Id.solrano_pmsg_head_imbtn_right_gap_line_id);
	}

	/**
	 * 绑定返回事件
	 */
	protected void bindBackClick() {
		// This must follow bindHeadViews, because before that the back button is null and nothing
		// gets attached.
		if (this.headBackButton != null) {
			this.headBackButton.setOnClickListener(new HeadBackListener(this));
		}
	}

	/**
	 * Does nothing by default, and subclasses can override it.
	 */
	protected void onHeadReady() {
	}
	// ////////////////////////////////////////////
}
