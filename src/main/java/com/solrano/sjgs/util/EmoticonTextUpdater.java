/*
 * Redraws an emoticon text run by setting its shared builder on the TextView again. Any exception
 * from setText is printed and swallowed, so a refresh cannot throw to its caller.
 */
package com.solrano.sjgs.util;

import android.text.SpannableStringBuilder;
import android.widget.TextView;

class EmoticonTextUpdater implements TextUpdater {
    private final TextView textView;
    private final SpannableStringBuilder builder;

    EmoticonTextUpdater(TextView textView, SpannableStringBuilder builder) {
        this.textView = textView;
        this.builder = builder;
    }

    @Override
    public void refresh() {
    	try{
    		textView.setText(builder);
        }catch(Exception e){
        	e.printStackTrace();
        }
    }
}
