/*
 * Builds a bottom-anchored popup that holds a list of text choices and a cancel button. The
 * constructor inflates the layout and wires the list to a NearPersonAdapter and a
 * NearSexItemClickListener, which both read this object's context, items and inflater. It then
 * creates the PopupWindow. Callers show it against a parent view and can then query or dismiss it,
 * and the back key and the cancel button also close it.
 */
package com.solrano.message.location.nearperson;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

public class NearPersonPopup {

	private PopupWindow popupWindow;
	Context context;
	private ListView listView;

	List<String> items;

	LayoutInflater inflater;

	public NearPersonPopup(final Context context, List<String> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);

		View view = inflater.inflate(Layout.solrano_near_person_tab_list, null);
		listView = (ListView) view.findViewById(Id.solrano_near_person_listview);
		
		view.findViewById(Id.solrano_near_person_tab_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		listView.setDivider(null);
		listView.setCacheColorHint(0);

		// The adapter and the click listener both keep this popup, so they must be built after
		// items, context and inflater are set above.
		bindList(new NearPersonAdapter(this), new NearSexItemClickListener(this));

		// The window spans the full screen width and takes its height from the list content.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		// The content view has to take focus in touch mode to receive key events, and the back-key
		// listener below depends on that.
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (popupWindow.isShowing()) {
						popupWindow.dismiss();
						return true;
					}
				}
				// Other keys, and a back press while the popup is hidden, are left unhandled so
				// the default handling runs.
				return false;
			}
		});
		// A transparent background drawable is given to the window, because PopupWindow relies on
		// having a background for outside-touch dismissal on older platform versions.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
	}

	private void bindList(BaseAdapter adpter, AdapterView.OnItemClickListener click) {
		listView.setAdapter(adpter);
		listView.setOnItemClickListener(click);
	}

	/**
	 * Focusable and outside-touchable are set after the window is shown, so update is called to
	 * apply them to the window already on screen.
	 */
	public void show(View parent) {
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * Returns false once the constructor has finished, since the constructor always creates the
	 * window.
	 */
	public boolean isPopupNull() {
		return popupWindow == null;
	}

	public void dismiss() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	public boolean isShowing() {
		if (popupWindow != null) {
			return popupWindow.isShowing();
		} else {
			return false;
		}
	}


}
