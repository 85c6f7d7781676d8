/*
 * Shows and edits two stored reminder times, keyed by this app's package through MessageSettings.
 * onCreate records the package name and then calls initViews. initViews reads the switch state and
 * both stored "hour:minute" strings, shows or hides the time rows, and fills the labels through
 * parseTime and formatTime. Tapping a time row shows a managed TimePickerDialog that
 * onCreateDialog builds from the stored time, with a listener that holds this activity.
 */
package com.solrano.message.message;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solrano.message.settings.MessageSettings;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

public class MessageRemindTimeSetAct extends MessageBaseActivity implements
		View.OnClickListener {

	/** 时间对话框Id常量 */
	private final int dialogIdFirst = 1;
	private final int dialogIdSecond = 2;
	private final int dialogIdVoice = 3;
	private final int dialogIdShake = 4;
	/**
	 * Filled with getPackageName() in onCreate before initViews runs, so the MessageSettings reads
	 * in initViews and onCreateDialog are keyed by this app's package.
	 */
	String packageName = "";

	private View backButton = null;
	CheckBox switchCheckBox = null;
	View closeAllDayView = null;
	View voiceView = null;
	View shakeView = null;
	View lineView = null;
	TextView voiceTimeText = null;
	TextView shakeTimeText = null;

	/**
	 * Read once in initViews. A value of 0 checks the switch and shows only the close-all-day
	 * view; any other value hides that view and shows the voice and shake rows with their divider.
	 */
	int remindState = 0; // 当前的推送时间段开启状态

	/**
	 * Turns an "hour:minute" string into a TimeOfDay, or returns null for null, empty, wrong part
	 * count or non-numeric input. For example "7:30" gives hour 7 and minute 30. "7:30:00" has
	 * three parts and gives null, and "7:" also gives null because split drops the trailing empty
	 * part and leaves one. Ranges are not checked, so "25:99" yields hour 25.
	 */
	public TimeOfDay parseTime(String timeStr) {
		if (timeStr == null || timeStr.length() < 1) {
			return null;
		}
		TimeOfDay day = null;
		String[] parts = timeStr.split(":");
		if (parts != null && parts.length == 2) {
			day = new TimeOfDay(this);

			// A parse failure in either part discards the half-filled object instead of returning
			// it.
			try {
				day.hour = Integer.parseInt(parts[0]);
				day.minute = Integer.parseInt(parts[1]);
			} catch (Exception e) {
				e.printStackTrace();
				day = null;
			}
		}
		return day;
	}

	/**
	 * Renders a TimeOfDay as a 12-hour label, and null gives "00:00 AM". Hour 13 with minute 5
	 * becomes "01:05 PM", hour 12 stays "12:30 PM", and hour 0 stays "00:15 AM", because only
	 * hours above 12 are shifted.
	 */
	public String formatTime(TimeOfDay time) {
		if (time == null) {
			return "00:00 AM";
		}
		String timeStr = "";
		if (time.hour > 12) {
			timeStr = String.format("%02d:%02d PM", time.hour - 12,
					time.minute);
		} else if (time.hour == 12) {
			timeStr = String.format("%02d:%02d PM", time.hour, time.minute);
		} else {
			timeStr = String.format("%02d:%02d AM", time.hour, time.minute);
		}
		return timeStr;
	}

	public void initViews() {
		backButton = this.findViewById(Id.bt_back);
		backButton.setOnClickListener(this);

		switchCheckBox = (CheckBox) this.findViewById(Id.cb_switch);
		remindState = MessageSettings.getRemindSwitchState(getApplicationContext(),
				packageName);
		// The checkbox shows as checked exactly when the stored state is 0.
		switchCheckBox.setChecked(remindState == 0);
		switchCheckBox.setOnClickListener(new RemindSwitchClickListener(
				MessageRemindTimeSetAct.this));

		voiceView = this.findViewById(Id.message_voice_main);
		voiceView.setOnClickListener(this);
		shakeView = this.findViewById(Id.message_shake_main);
		shakeView.setOnClickListener(this);
		lineView = this.findViewById(Id.message_line_1);

		closeAllDayView = this.findViewById(Id.message_close_all_day_id);

		if (remindState != 0) {
			closeAllDayView.setVisibility(View.GONE);
			voiceView.setVisibility(View.VISIBLE);
			shakeView.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		} else {
			closeAllDayView.setVisibility(View.VISIBLE);
			voiceView.setVisibility(View.GONE);
			shakeView.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		}

		voiceTimeText = (TextView) this.findViewById(Id.message_voice_id);
		shakeTimeText = (TextView) this.findViewById(Id.message_shake_id);

		// A missing stored time passes through parseTime as null, and formatTime renders it as
		// "00:00 AM". Any exception is logged, and it skips the remaining label.
		try {
			voiceTimeText.setText(formatTime(parseTime(MessageSettings.getVoiceRemindTime(context,
					packageName))));
			shakeTimeText.setText(formatTime(parseTime(MessageSettings.getShakeRemindTime(context, packageName))));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == Id.bt_back) {
			this.finish();
		} else if (id == Id.message_voice_main) {
			this.showDialog(dialogIdVoice);
		} else if (id == Id.message_shake_main) {
			this.showDialog(dialogIdShake);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_message_remind_timeset_main);
		// Must precede initViews, which reads settings under this package name.
		packageName = this.getPackageName();
		initViews();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case dialogIdFirst:
			new UnusedDialogListener(MessageRemindTimeSetAct.this);
			break;
		// 语音提醒时间
		case dialogIdVoice:
			RemindStartTimeSetListener voiceListener = new RemindStartTimeSetListener(
					MessageRemindTimeSetAct.this);

			TimeOfDay oldVoiceStartTime = parseTime(MessageSettings.getVoiceRemindTime(context,
					packageName));
			if (oldVoiceStartTime != null) {
				dialog = new TimePickerDialog(this, voiceListener,
						oldVoiceStartTime.hour, oldVoiceStartTime.minute, false);
			}
			break;

		// 震动提醒时间
		case dialogIdShake:
			RemindEndTimeSetListener shakeListener = new RemindEndTimeSetListener(
					MessageRemindTimeSetAct.this);
			TimeOfDay oldShakeStartTime = parseTime(MessageSettings.getShakeRemindTime(context,
					packageName));
			if (oldShakeStartTime != null) {
				// Last argument false selects a 12-hour picker; the chosen time goes to
				// RemindEndTimeSetListener.
				dialog = new TimePickerDialog(this, shakeListener,
						oldShakeStartTime.hour, oldShakeStartTime.minute, false);
			}
			break;
		case dialogIdSecond:
		default:
			break;
		}

		return dialog;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
