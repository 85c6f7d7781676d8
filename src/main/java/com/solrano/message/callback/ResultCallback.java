package com.solrano.message.callback;

/** The answer to a request about a message: code 0 on success, and the text to show. */
public interface ResultCallback {
	void onResult(int code, String message);
}
