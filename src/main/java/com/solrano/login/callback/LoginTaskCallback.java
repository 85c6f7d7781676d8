package com.solrano.login.callback;

/** A LoginCallback that a login screen hands to its tasks. */
public interface LoginTaskCallback extends LoginCallback {
}
