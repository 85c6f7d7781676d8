/*
 * Stand-in for Tencent's QQ sign-in SDK (com.tencent.tauth), which is not rebuilt here: only the
 * members LoginAct and its listener use.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
