/*
 * Builds, shows and returns a cancelable recording dialog. It inflates the record layout into a
 * dialog, sets the window to 360 by 360 pixels centered on screen, and registers a
 * RecordAnimPreDrawListener, holding the record view's frame animation, on that view's tree
 * observer. A null context returns null and shows nothing.
 */
package com.solrano.message.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Style;

public class RecordDialog {
	
	public static Dialog createRecordDialog(Context context){
		if(context == null){
			return null;
		}
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(Layout.solrano_pmsg_message_record_dialog, null);
		
		Dialog dialog = new Dialog(context, Style.message_record_dialog);
		dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
		// setLayout takes pixels, so the dialog's physical size changes with screen density.
		dialog.getWindow().setLayout(360, 360);
    	dialog.getWindow().setGravity(Gravity.CENTER);
    	
		ImageView delete_logo = (ImageView) view.findViewById(Id.id_delete_logo);
		ImageView record_anim = (ImageView) view.findViewById(Id.id_record_anim);
		// The record image's background is cast to AnimationDrawable, so the layout must give that
		// view an animation-list background.
		AnimationDrawable animationDrawable = (AnimationDrawable) record_anim.getBackground();
		
		RecordAnimPreDrawListener pre = new RecordAnimPreDrawListener(animationDrawable);
        			
		record_anim.getViewTreeObserver().addOnPreDrawListener(pre);
		
		dialog.setCancelable(true);
        // The dialog is already showing when returned, so callers only need to dismiss it.
        dialog.show();
		return dialog;
	}

    
}
