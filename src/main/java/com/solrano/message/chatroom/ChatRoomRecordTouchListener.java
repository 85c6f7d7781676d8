/*
 * Drives hold-to-record voice input: a press starts VoiceRecorder, the activity's refresh timer
 * and a RecordDialog, finger movement flips the dialog between its send and unsend looks, and
 * release stops the timer and calls onRecordFinished. All state lives on the activity; this
 * listener writes its recordDialog and recordingFlag, which ends true while the finger is outside
 * the dialog and false inside it.
 */
package com.solrano.message.chatroom;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.message.dialog.RecordDialog;
import com.solrano.message.voice.VoiceRecorder;
import com.solrano.sjgsparts.Colors;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Strings;

class ChatRoomRecordTouchListener implements android.view.View.OnTouchListener {

	final ChatRoomChatDetailAct activity;

	ChatRoomRecordTouchListener(ChatRoomChatDetailAct act) {
		activity = act;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		System.out.println("setOnTouchListener ............");
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// When the activity's unusedFlag is set a press does nothing here, though release
			// still runs the stop path below.
			if (!activity.unusedFlag) {
				activity.recordPressButton.setBackgroundResource(Drawable2.messager_ico58_inputbtnlvover);
				activity.recordPressButton.setTextColor(activity.context2
						.getResources().getColor(Colors.message_white_color));

				VoiceRecorder.getInstance(activity.context2).startRecording();

				activity.startRefreshTimer();

				activity.recordDialog = RecordDialog
						.createRecordDialog(activity.context2);

				activity.recordingFlag = true;
			}
			break;
		case MotionEvent.ACTION_UP:
			activity.stopRefreshTimer();
			// Runs on every release, even when the press was ignored; recordingFlag as last set by
			// a move is still in place at this point.
			activity.onRecordFinished(0L);
			break;
		case MotionEvent.ACTION_MOVE:
			int[] points = new int[2];
			if (activity.recordDialog != null) {

				activity.recordDialog.getWindow().getDecorView()
						.getLocationOnScreen(points);
				// The hit box is the dialog window's screen position plus its layout width and
				// height, matched against the finger's raw screen coordinates; e.g. a window at
				// (100, 400) sized 300 by 300 covers x 100 to 400 and y 400 to 700.
				int p_x = points[0];
				int p_y = points[1];
				int p_w = activity.recordDialog.getWindow().getAttributes().width;
				int p_h = activity.recordDialog.getWindow().getAttributes().height;
				// finger inside the dialog means the recording will be discarded
				if (e.getRawX() >= p_x && e.getRawX() <= (p_x + p_w)
						&& e.getRawY() >= p_y && e.getRawY() <= (p_y + p_h)) {

					View rootView = activity.recordDialog.getWindow()
							.getDecorView();
					TextView send_title = (TextView) rootView
							.findViewById(Id.id_message_send_title);
					send_title
							.setText(Strings.message_record_unsend_label);
					ImageView delete_logo = (ImageView) rootView
							.findViewById(Id.id_delete_logo);

					ImageView record_anim = (ImageView) rootView
							.findViewById(Id.id_record_anim);
					record_anim.setVisibility(View.GONE);
					delete_logo.setVisibility(View.VISIBLE);

					activity.recordingFlag = false;
				} else {
					View rootView = activity.recordDialog.getWindow()
							.getDecorView();
					TextView send_title = (TextView) rootView
							.findViewById(Id.id_message_send_title);
					send_title
							.setText(Strings.message_record_send_label);
					ImageView delete_logo = (ImageView) rootView
							.findViewById(Id.id_delete_logo);

					ImageView record_anim = (ImageView) rootView
							.findViewById(Id.id_record_anim);
					record_anim.setVisibility(View.VISIBLE);
					delete_logo.setVisibility(View.GONE);

					activity.recordingFlag = true;
				}
			}
			break;
		default:
			break;
		}
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}

}
