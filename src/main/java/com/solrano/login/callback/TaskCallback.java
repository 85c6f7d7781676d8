/*
 * Receives a task's start notice and its result object.
 */
package com.solrano.login.callback;

public interface TaskCallback {
	public void onStart();
    public void onResult(Object result);
}
