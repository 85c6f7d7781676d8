package com.solrano.message.view;

/** Told when a TipDialog closes. */
public interface TipDismissListener {
	void onDismiss();
}
