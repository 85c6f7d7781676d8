package com.solrano.message.friend.customer_view;

/**
 * MyLetterListView's touches. The friend lists each take the ones they need (every method does
 * nothing by default): a finger going down on a key, moving to another, lifting; the key chosen;
 * the bar's background shown and hidden; and the same steps under the check-box names.
 */
public interface LetterTouchListener {
	default void onLetterTouchStart(String letter) {
	}

	default void onLetterTouchMove(String letter) {
	}

	default void onLetterTouchEnd(String letter) {
	}

	default void onLetterSelected(String letter) {
	}

	default void onLetterBarShown() {
	}

	default void onLetterBarHidden() {
	}

	default void onCheckedOn(String letter) {
	}

	default void onCheckedChanged(String letter) {
	}

	default void onCheckedOff(String letter) {
	}

	default void selectLetter(String letter) {
	}

	default void showLetterBackground() {
	}

	default void hideLetterBackground() {
	}
}
