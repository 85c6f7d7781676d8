package com.solrano.message.util;

/** Told what MessageUtils.showInputDialog's OK button found in the input. */
public interface GroupNameInputListener {
	/** The input was blank; the dialog stays open. */
	void onEmptyName();

	/** The trimmed input, after the dialog closed. */
	void onNameConfirmed(String name);
}
