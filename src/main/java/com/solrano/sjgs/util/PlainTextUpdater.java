/*
 * Refreshes a TextView by setting the same Spanned text on it again, so later changes to that text
 * are shown. Exceptions from setText are not caught.
 */
package com.solrano.sjgs.util;

import android.text.Spanned;
import android.widget.TextView;

class PlainTextUpdater implements TextUpdater {
    private final TextView textView;
    private final Spanned text;

    PlainTextUpdater(TextView textView, Spanned text) {
        this.textView = textView;
        this.text = text;
    }

    @Override
    public void refresh() {
        textView.setText(text);
    }
}
