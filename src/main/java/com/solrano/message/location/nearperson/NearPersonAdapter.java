/*
 * Supplies the rows of the near-person popup's list by reading the popup's items list and inflater
 * on every call, so the adapter holds no data of its own and always reflects the list the popup
 * currently holds. Rows are inflated once and then reused through a holder kept in each view's
 * tag.
 */
package com.solrano.message.location.nearperson;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

class NearPersonAdapter extends BaseAdapter{
	final NearPersonPopup popup;

	NearPersonAdapter(NearPersonPopup popup){
		this.popup=popup;
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return popup.items != null ? popup.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return popup.items != null ? popup.items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TabItemHolder holder = null;
		// A recycled row already carries its holder in its tag, so inflation and the view lookup
		// happen only for new rows.
		if (convertView == null) {
			convertView = popup.inflater.inflate(Layout.solrano_near_person_tab_item, null);
			holder = new TabItemHolder(this);
			holder.text = (TextView) convertView.findViewById(Id.solrano_near_person_tab_item_text);
			convertView.setTag(holder);
		} else {
			holder = (TabItemHolder) convertView.getTag();
		}
		holder.text.setText(popup.items.get(position));
		return convertView;
	}

}
