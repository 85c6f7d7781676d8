package com.solrano.message.message;

import com.solrano.message.ex.voice.VoiceInputHelper;

/**
 * Text heard by the voice input: goes into the editor at the cursor.
 */
class VoiceInputCallback implements VoiceInputHelper.Listener {
	final MessageDetailActivity activity;

	VoiceInputCallback(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		int start = Math.max(activity.editor.getSelectionStart(), 0);
		activity.editor.getText().insert(start, text);
	}
}
