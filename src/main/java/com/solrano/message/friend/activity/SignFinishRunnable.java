package com.solrano.message.friend.activity;

/**
 * Closes the signature screen once the saved signature's tip has shown.
 */
class SignFinishRunnable implements Runnable {
	final SignUploadHandler handler;

	SignFinishRunnable(SignUploadHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		handler.activity.finish();
	}
}
