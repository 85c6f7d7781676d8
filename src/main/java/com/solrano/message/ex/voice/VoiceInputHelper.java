package com.solrano.message.ex.voice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * The chat screen's voice input (speech to text) through Android's SpeechRecognizer: init starts
 * listening (Chinese, free form); the best match heard goes to the listener, and the recognizer is
 * let go after a result or an error (which toasts).
 */
public class VoiceInputHelper {
	/** Gets the text heard. */
	public interface Listener {
		void onResult(String text);
	}

	private final Activity activity;
	private Listener listener;
	private SpeechRecognizer recognizer;

	public VoiceInputHelper(Activity activity) {
		this.activity = activity;
	}

	/** Starts listening. */
	public void init() {
		recognizer = SpeechRecognizer.createSpeechRecognizer(activity);
		recognizer.setRecognitionListener(new Heard());
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, activity.getPackageName());
		recognizer.startListening(intent);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	private void release() {
		if (recognizer != null) {
			recognizer.destroy();
			recognizer = null;
		}
	}

	/** The recognizer's answers. */
	private class Heard implements RecognitionListener {
		@Override
		public void onResults(Bundle results) {
			ArrayList<String> words = results == null ? null
					: results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			release();
			if (words != null && !words.isEmpty() && listener != null) {
				listener.onResult(words.get(0));
			}
		}

		@Override
		public void onError(int error) {
			release();
			Toast.makeText(activity, "没有听清，请再说一次", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
		}

		@Override
		public void onBeginningOfSpeech() {
		}

		@Override
		public void onRmsChanged(float rmsdB) {
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	}
}
