package com.solrano.login;

/** What the recovery screen's fragments report back to it. */
public interface FindBackCallback extends LoginCallback {
}
