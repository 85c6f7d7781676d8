package com.solrano.message.message;

import android.view.View;

/**
 * The map screen's back button: closes it, nothing picked.
 */
class LocationPickerListener implements View.OnClickListener {
	final LocationOverlayAct activity;

	LocationPickerListener(LocationOverlayAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(LocationOverlayAct.RESULT_CANCELED);
		activity.finish();
	}
}
