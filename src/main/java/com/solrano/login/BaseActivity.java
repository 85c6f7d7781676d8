package com.solrano.login;

import android.app.Activity;

/**
 * The login screens' base: a plain Activity (its screens use managed dialogs, showDialog and
 * onCreateDialog).
 */
public class BaseActivity extends Activity {
}
