package com.solrano.message.ex.festivalsms;

import android.app.Activity;

/**
 * The festival greetings the chat screen starts to fill its editor (request 10; its result holds
 * the text as Intent.EXTRA_TEXT). The greetings are Messages 4's.
 */
public class ChosenActivity extends Activity {
}
