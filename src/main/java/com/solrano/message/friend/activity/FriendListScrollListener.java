/*
 * Updates the friend list's letter bar while it scrolls. It shows the sort key of the first
 * visible friend and up to two later keys where a new group starts in view. List position p maps
 * to friendList index p - 1, so position 0 has no entry. The field scrollState is not the list's
 * scroll state but a step counter: 2 means the next new key goes to letterButton2, and 3 means
 * letterButton3. Each letter button's tag records the list position where its group starts.
 */
package com.solrano.message.friend.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.sjgsparts.Id;

class FriendListScrollListener implements OnScrollListener {
	final FriendListActivity activity;
	int firstVisible;
	int lastVisible;
	int scrollState;
	String lastSortKey;

	FriendListScrollListener(FriendListActivity activity) {
		this.activity = activity;
		firstVisible = 1;
		lastVisible = 1;
		// SCROLL_STATE_FLING equals 2, so the first new key found fills letterButton2.
		scrollState = OnScrollListener.SCROLL_STATE_FLING;
		lastSortKey = null;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// In edit mode, or with no friends, the bar keeps its current text.
		if (activity.isEditMode || (activity.friendList == null) || (activity.friendList.size() <= 0)) {
			return;
		}

		firstVisible = firstVisibleItem;
		lastVisible = firstVisible + visibleItemCount - 1;

		String currentSortKey = null;
		String preSortKey = null;
		int i = firstVisible;
		// loop:就是一个标号，这个名称可以随起名字，怎么起都行
		loop: while (i <= lastVisible && i >= 0) {// 根据列表的前显示项和后显示项循环，直到找到第一个当前项和前一项不同的项
			if (i - 1 >= activity.friendList.size()) {
				return;
			} else if (i <= 0) {
				preSortKey = currentSortKey;
				firstVisible = i + 1;
				i++;
				continue;
			}
			if (i == firstVisible) {
				UserBean friend = null;
				friend = activity.friendList.get(firstVisible - 1);
				if ((friend == null) || !(friend instanceof FriendBean)) {
					return;
				}
				if ((((FriendBean) friend).sortkey == null) || TextUtils.isEmpty(((FriendBean) friend).sortkey)) {
					return;
				}
				currentSortKey = ((FriendBean) friend).sortkey;
				// If the top key matches the last one drawn, the whole update stops and the
				// buttons stay as they are.
				if ((lastSortKey != null) && lastSortKey.equals(currentSortKey)) {
					return;// 和上次一样，不保存显示
				} else {
					lastSortKey = currentSortKey;// 开头始终显示
				}
				activity.letterButton1.setText(currentSortKey);
				int index = firstVisible;
				if ((activity.friendList == null) || (activity.friendList.size() <= 0) || (index <= 0)) {
					return;
				}

				UserBean newFirstVisibleUser = null;
				String firstVisibleSortKey = currentSortKey;

				// Finds where the top group begins. With firstVisible 5, friendList[4] and [3]
				// keyed "C" and [2] keyed "B", j stops at 2 and index becomes 4, the position of
				// the first "C". If all keys match down to index 0, index is 1.
				for (int j = firstVisible - 2; j >= 0; j--) {// 根据现在前显示项循环向前，找第一个和现在前显示项不同的项
					newFirstVisibleUser = activity.friendList.get(j);
					if ((newFirstVisibleUser == null) || !(newFirstVisibleUser instanceof FriendBean)) {
						return;
					}
					String newFirstVisibleSortKey = ((FriendBean) newFirstVisibleUser).sortkey;
					if (newFirstVisibleSortKey == null) {
						return;
					}

					if (!firstVisibleSortKey.equals(newFirstVisibleSortKey)) {
						index = j + 2;
						break;
					} else {
						if (j == 0) {
							index = 1;
						}
					}
				}

				activity.letterButton1.setTag(Id.friend_list_letter_bar_btn_tag, index);
				activity.letterButton2.setText("");
				activity.letterButton3.setText("");
				scrollState = OnScrollListener.SCROLL_STATE_FLING;
			} else {
				UserBean friend = null;
				try {
					friend = activity.friendList.get(i - 1);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				if ((friend == null) || !(friend instanceof FriendBean)
						|| ((FriendBean) friend).sortkey == null) {
					return;
				}
				currentSortKey = ((FriendBean) friend).sortkey;

				if ((preSortKey == null) || (currentSortKey == null)) {
					return;
				}

				// Only a change of key between neighbouring rows marks a new group starting at
				// position i.
				if (!currentSortKey.equals(preSortKey)) {
					switch (scrollState) {
						case 2: {
							activity.letterButton2.setText(currentSortKey);
							activity.letterButton2.setTag(Id.friend_list_letter_bar_btn_tag, i);
							activity.letterButton3.setText("");
							scrollState++;
							break;
						}
						case 3: {
							activity.letterButton3.setText(currentSortKey);
							activity.letterButton3.setTag(Id.friend_list_letter_bar_btn_tag, i);
							scrollState = 2;
							// After the third button is filled the walk ends and the counter
							// returns to 2.
							break loop;
						}
					}

				}
			}
			preSortKey = currentSortKey;

			i++;
		}

		if ("".equals(activity.letterButton1.getText().toString())) {
			activity.letterButton1.setVisibility(View.GONE);
		} else {
			activity.letterButton1.setVisibility(View.VISIBLE);
		}
		if ("".equals(activity.letterButton2.getText().toString())) {
			activity.letterButton2.setVisibility(View.GONE);
		} else {
			activity.letterButton2.setVisibility(View.VISIBLE);
		}
		if ("".equals(activity.letterButton3.getText().toString())) {
			activity.letterButton3.setVisibility(View.GONE);
		} else {
			activity.letterButton3.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (activity.isEditMode || (activity.friendAdapter == null)) {
			return;
		}

		if ((scrollState == OnScrollListener.SCROLL_STATE_FLING)
				|| (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)) {
			activity.letterHintLayout.setVisibility(View.VISIBLE);

			// The pending hide is removed first, so only the latest movement decides when the hint
			// hides.
			activity.handler.removeCallbacks(activity.hideLetterRunnable);
			activity.handler.postDelayed(activity.hideLetterRunnable, activity.delayMillis);
		}

		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_IDLE: {
				return;
			}
			default: {

				// Any movement clears selectedLetterPosition to -1 and unchecks both checkboxes,
				// then ScrollResetHandler receives message 0 after 5000 ms.
				if ((activity.selectedLetterPosition != -1) && (activity.friendAdapter != null)) {
					activity.selectedLetterPosition = -1;
				}

				activity.blackItemCheckBox.setChecked(false);
				activity.blackDividerCheckBox.setChecked(false);
				new ScrollResetHandler(activity).sendEmptyMessageDelayed(0, 5000L);

			}
		}
	}
}
