/*
 * A settings screen with six on/off push options, each stored per package through MessageSettings.
 * onCreate sets the layout and caches the package name and application context. It then runs
 * findViews, bindListeners and loadSettings in that order, because the later steps dereference the
 * views the first step finds. Each option is an int, and a state of 0 shows its button as
 * selected. onClick flips the cached int, updates the button and writes the new value back, while
 * one row opens MessageRemindTimeSetAct instead.
 */
package com.solrano.message.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.solrano.lexunspecalwindow.customerview.AnimLinearlayoutNew;
import com.solrano.message.settings.MessageSettings;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

/**
 * 消息推送设置页
 */
public class MessageSettingActNew extends MessageBaseActivity implements
		View.OnClickListener {
	private View backView;
	private TextView titleText;
	private View timeSetView;
	private Button soundTipsButton;
	private Button vibrateTipsButton;
	private Button contentTipsButton;
	private Button friendMsgButton;
	private Button threadMsgButton;
	private Button noImageButton;

	private Context appContext;
	/**
	 * Cached copies of the stored states. onClick flips these instead of re-reading storage, so
	 * loadSettings must run before any click. A stored 2 becomes 0 on the first click, and after
	 * that each click alternates between 0 and 1.
	 */
	private int soundTipsState;
	private int vibrateTipsState;
	private int noImageState;
	private int contentTipsState;
	private int friendMsgState;
	private int threadMsgState;

	private AnimLinearlayoutNew slidingWindow = null;

	private String packageName = "";

	/**
	 * Requires findViews to have run and appContext and packageName to be set. It reads each state
	 * and marks a button as selected only when that state is 0, then sets the header title.
	 */
	protected void loadSettings() {
		soundTipsState = MessageSettings.getSoundTipsState(appContext, packageName);
		vibrateTipsState = MessageSettings.getVibrateTipsState(appContext, packageName);
		friendMsgState = MessageSettings.getFriendMsgState(appContext, packageName);
		threadMsgState = MessageSettings.getThreadMsgState(appContext, packageName);
		contentTipsState = MessageSettings.getContentTipsState(
				appContext, packageName);
		noImageState = MessageSettings.getNoImageState(appContext, packageName);

		soundTipsButton.setSelected(soundTipsState == 0);
		vibrateTipsButton.setSelected(vibrateTipsState == 0);
		friendMsgButton.setSelected(friendMsgState == 0);
		threadMsgButton.setSelected(threadMsgState == 0);
		contentTipsButton.setSelected(contentTipsState == 0);
		noImageButton.setSelected(noImageState == 0);

		titleText.setText("\u6d88\u606f\u63a8\u9001");
	}

	/**
	 * The layout set in onCreate must contain all these ids, since the casts and later listener
	 * binding use the results directly.
	 */
	protected void findViews() {
		backView = findViewById(Id.phone_act_head_imbtn_back_id);
		// May be null if the layout has no such view, and onClick then falls back to finish().
		slidingWindow = (AnimLinearlayoutNew) findViewById(Id.solrano_special_window_slidingwindow);
		// 中间标题
		titleText = (TextView) findViewById(Id.phone_act_head_title_text_id);
		timeSetView = this.findViewById(Id.luntan_set_xxts_btn_szsjd_id);
		soundTipsButton = (Button) this
				.findViewById(Id.luntan_set_xxts_btn_syts_id);
		vibrateTipsButton = (Button) this
				.findViewById(Id.luntan_set_xxts_btn_zdts_id);
		contentTipsButton = (Button) this
				.findViewById(Id.luntan_set_xxts_btn_jcnrts_id);
		friendMsgButton = (Button) this
				.findViewById(Id.luntan_set_xxts_hyxx_text_id);
		threadMsgButton = (Button) this
				.findViewById(Id.luntan_set_xxts_htxx_text_id);
		noImageButton = (Button) this
				.findViewById(Id.luntan_set_no_img_text_id);
	}

	protected void bindListeners() {
		backView.setOnClickListener(this);
		timeSetView.setOnClickListener(this);
		soundTipsButton.setOnClickListener(this);
		vibrateTipsButton.setOnClickListener(this);
		contentTipsButton.setOnClickListener(this);
		friendMsgButton.setOnClickListener(this);
		threadMsgButton.setOnClickListener(this);
		noImageButton.setOnClickListener(this);
	}

	/**
	 * Each toggle follows the same three steps: flip the cached int (0 becomes 1, any other value
	 * becomes 0), set the button's selection to match, then persist it. Any exception is caught
	 * and logged, so a failing write leaves the button and cached state already changed.
	 */
	@Override
	public void onClick(View v) {
		try {
			int id = v.getId();
			if (id == Id.phone_act_head_imbtn_back_id) {
				// When a sliding window is present, the back button closes it instead of finishing
				// the activity directly.
				if (slidingWindow == null) {
					finish();
				} else {
					slidingWindow.close();
				}
			} else if (id == Id.luntan_set_xxts_btn_syts_id) { // 声音提示
				soundTipsState = soundTipsState == 0 ? 1 : 0;
				soundTipsButton.setSelected(soundTipsState == 0);
				MessageSettings.setSoundTipsState(soundTipsState, appContext,
						packageName);
			} else if (id == Id.luntan_set_xxts_btn_zdts_id) { // 震动提示
				vibrateTipsState = vibrateTipsState == 0 ? 1 : 0;
				vibrateTipsButton.setSelected(vibrateTipsState == 0);
				MessageSettings.setVibrateTipsState(vibrateTipsState, appContext,
						packageName);
			} else if (id == Id.luntan_set_xxts_btn_jcnrts_id) { // 推送内容提示
				contentTipsState = contentTipsState == 0 ? 1 : 0;
				contentTipsButton.setSelected(contentTipsState == 0);
				MessageSettings.setContentTipsState(contentTipsState, appContext,
						packageName);
			} else if (id == Id.luntan_set_xxts_hyxx_text_id) { // 好友消息提醒
				friendMsgState = friendMsgState == 0 ? 1 : 0;
				friendMsgButton.setSelected(friendMsgState == 0);
				MessageSettings.setFriendMsgState(friendMsgState, appContext,
						packageName);
			} else if (id == Id.luntan_set_xxts_htxx_text_id) { // 回复消息提醒
				threadMsgState = threadMsgState == 0 ? 1 : 0;
				threadMsgButton.setSelected(threadMsgState == 0);
				MessageSettings.setThreadMsgState(threadMsgState, appContext,
						packageName);
			} else if (id == Id.luntan_set_xxts_btn_szsjd_id) { // 设置提醒时间段
				Intent intent = new Intent(activity,
						MessageRemindTimeSetAct.class);
				startActivity(intent);
			} else if (id == Id.luntan_set_no_img_text_id) { // 屏蔽图片
				noImageState = noImageState == 0 ? 1 : 0;
				noImageButton.setSelected(noImageState == 0);
				MessageSettings.setNoImageState(noImageState, appContext,
						packageName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(Layout.solrano_pmsg_set_xxts_page);
		// Cached before findViews and loadSettings, because every MessageSettings call takes both
		// the application context and the package name.
		packageName = this.getPackageName();
		appContext = getApplicationContext();
		findViews();
		bindListeners();
		loadSettings();
	}
}
