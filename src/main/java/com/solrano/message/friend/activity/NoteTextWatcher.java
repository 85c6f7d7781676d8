/*
 * Copies the edit box's full text into the screen's noteText after every change, so the field
 * holds the latest text. The before-change and during-change callbacks are unused.
 */
package com.solrano.message.friend.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the typed note in the note screen's noteText.
 */
class NoteTextWatcher implements TextWatcher {
	final FriendPaperChangeNoteActiviy activity;

	NoteTextWatcher(FriendPaperChangeNoteActiviy activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		activity.noteText = s.toString();
	}
}
