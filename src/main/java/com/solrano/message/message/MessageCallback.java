package com.solrano.message.message;

/**
 * What a message screen hears from the message service through MessageServiceListener: each row
 * stored or changed, as MessageBean JSON.
 */
public interface MessageCallback {
	void onReceiveMessage(String content);
}
