package com.solrano.message.ex.voice;

import android.app.Activity;

/**
 * The chat screen's voice input (speech to text), from its attachment panel. The recognizer is
 * Messages 4's (media); here only what the chat screen calls: init and the listener that gets the
 * text heard.
 */
public class VoiceInputHelper {
	/** Gets the text heard. */
	public interface Listener {
		void onResult(String text);
	}

	private final Activity activity;
	private Listener listener;

	public VoiceInputHelper(Activity activity) {
		this.activity = activity;
	}

	/** Prepares the voice input. */
	public void init() {
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}
}
