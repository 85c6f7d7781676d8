/*
 * Handles a tap on a row of the popup by turning its position into a sex filter value. It applies
 * the value to the hosting NearPersonListAct, stores it under "near_sex" and refreshes that
 * screen's list, and in every case it closes the popup.
 */
package com.solrano.message.location.nearperson;

import android.view.View;
import android.widget.AdapterView;

import com.solrano.common.util.PrefsUtil;
import com.solrano.message.location.NearPersonListAct;

class NearSexItemClickListener implements AdapterView.OnItemClickListener {
	final NearPersonPopup popup;
	NearSexItemClickListener(NearPersonPopup popup){
		this.popup=popup;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		NearPersonListAct act = null;
		// This works only when the popup was built with that activity as its context; otherwise
		// the tap just dismisses the popup.
		if (popup.context instanceof NearPersonListAct) {
			act = (NearPersonListAct) popup.context;
		}
		if (act != null) {
			// Positions 0, 1 and 2 map to -1, 0 and 1. Any other position leaves the filter and
			// the preference unchanged but still refreshes the list.
			switch (position) {
			case 0:
				act.setSexFilter(-1);
				PrefsUtil.putInt(popup.context, "near_sex", -1);
				break;
			case 1:
				act.setSexFilter(0);
				PrefsUtil.putInt(popup.context, "near_sex", 0);
				break;
			case 2:
				act.setSexFilter(1);
				PrefsUtil.putInt(popup.context, "near_sex", 1);
				break;

			default:
				break;
			}
			act.refreshList();
		}
		popup.dismiss();
	}
}
