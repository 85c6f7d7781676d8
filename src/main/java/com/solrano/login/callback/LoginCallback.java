/*
 * Receives a login task's start notice and its result object.
 */
package com.solrano.login.callback;

public interface LoginCallback {
	public void onStart();
    public void onResult(Object result);
}
