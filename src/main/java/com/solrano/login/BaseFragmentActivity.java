package com.solrano.login;

import android.support.v4.app.FragmentActivity;

/** The base of the login screens made of fragments. */
public class BaseFragmentActivity extends FragmentActivity {
}
