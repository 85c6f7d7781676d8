package com.solrano.message.friend.customer_view;

/**
 * MyLetterListViewForBlack's touches: the letter chosen, the finger lifting, the bar's background
 * shown and hidden, and the magnifier key's ("1") check states.
 */
public interface LetterBarListener {
	void onLetterSelected(String letter);

	void onLetterReleased(String letter);

	void onCheckStateChanged(String checkState);

	void onFilterChecked(String isChecked);

	void showLetterBarBackground();

	void hideLetterBarBackground();
}
