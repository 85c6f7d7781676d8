package com.solrano.message.friend.activity;

/**
 * Uploads the typed signature (SignNameManager) on a worker thread; the answer goes into the
 * screen's pageBean and SignUploadHandler is told.
 */
class UploadSignRunnable implements Runnable {
	final SignSaveClickListener listener;

	UploadSignRunnable(SignSaveClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		MinePaperChangeSignActiviy activity = listener.activity;
		activity.pageBean = activity.signNameManager.editSignName(activity.userId, activity.originalSign);
		activity.signSaveTask.sendEmptyMessage(0);
	}
}
