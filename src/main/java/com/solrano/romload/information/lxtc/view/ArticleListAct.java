package com.solrano.romload.information.lxtc.view;

import android.app.Activity;

/**
 * The article list of a phone model (extra "pid"). Only its name and declaration are here, for the
 * callers that open it; its screen comes with the ROM detail and article part.
 */
public class ArticleListAct extends Activity {
}
