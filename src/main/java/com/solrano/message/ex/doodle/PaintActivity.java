package com.solrano.message.ex.doodle;

import android.app.Activity;

/**
 * The doodle screen the chat screen starts for a drawing to send (request 8; its result names the
 * picture as extra "imgurl"). The drawing itself is Messages 4's (media).
 */
public class PaintActivity extends Activity {
}
