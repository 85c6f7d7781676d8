package com.solrano.message.message;

import android.view.MotionEvent;
import android.view.View;

import com.solrano.message.dialog.RecordDialog;
import com.solrano.message.voice.VoiceRecorder;
import com.solrano.sjgsparts.Drawable2;

/**
 * The hold-to-talk button: pressing starts the recorder and shows RecordDialog; letting go (or the
 * touch being taken away) ends it through finishVoiceRecord, which sends the voice or discards it.
 */
class PressTouchListener implements View.OnTouchListener {
	final MessageDetailActivity activity;

	PressTouchListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (!activity.recording) {
				activity.recordPressButton.setBackgroundResource(Drawable2.leuxun_pmsg_message_btn_record_drawable);
				VoiceRecorder recorder = VoiceRecorder.getInstance(activity.context);
				recorder.prepare();
				recorder.startRecording();
				activity.recording = true;
				activity.dialog = RecordDialog.createRecordDialog(activity);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (activity.recording) {
				activity.finishVoiceRecord(0);
			}
			return true;
		default:
			return true;
		}
	}
}
