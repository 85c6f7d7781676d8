/*
 * Shows a small focusable drop-down menu below a given view, with two rows. One row opens
 * ArticleListAct with the pid from the constructor as an extra, and the other opens RomToolsAct;
 * each dismisses the window after starting its activity. The constructor inflates the layout
 * before wiring the rows, because the listeners need the rows that initPopup finds.
 */
package com.solrano.romload.information.lxtc.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.example.romload.R;
import com.solrano.romload.information.lxtc.view.ArticleListAct;
import com.solrano.romload.information.lxtc.view.RomToolsAct;

/**
 * 我的popupwindow窗口
 * 
 *
 */
public class MyPopupWindow {

	private PopupWindow popup;
	
	
	private LinearLayout  lexunrom_to_rom_course , lexunrom_to_rom_tool;
	
	private Context mContext;
	
	private int pid = 0;
	

	public MyPopupWindow(Context mContext , int pid) {
		this.pid = pid ; 
		this.mContext = mContext;
		 initPopup(mContext);
		 initPopupEvent();
	}

	
	private void initPopup(Context context){
		
		// Built only once. -2 for width and height is WRAP_CONTENT, and true makes the window
		// focusable.
		if(popup == null){
			LayoutInflater mLayoutInflater = LayoutInflater.from(context);
			View popll = mLayoutInflater.inflate(R.layout.lexunrom_romresource_tab_list_item_two, null);
			lexunrom_to_rom_course = (LinearLayout) popll.findViewById(R.id.lexunrom_to_rom_course);
			lexunrom_to_rom_tool = (LinearLayout) popll.findViewById(R.id.lexunrom_to_rom_tool);
			popup = new PopupWindow(popll, -2, -2, true);
			popup.setBackgroundDrawable(new BitmapDrawable());
		}
	}
	
	
	private void initPopupEvent(){
		
		// A row missing from the layout is left without a listener, with no error.
		if(lexunrom_to_rom_course != null){
			lexunrom_to_rom_course.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent ArticeleInten = new Intent(mContext, ArticleListAct.class);
					
					ArticeleInten.putExtra("pid", pid);
					mContext.startActivity(ArticeleInten);
					popup.dismiss();
				}
			});
		}
		
		if(lexunrom_to_rom_tool != null){
			lexunrom_to_rom_tool.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent romToolsIntent = new Intent(mContext, RomToolsAct.class);
					mContext.startActivity(romToolsIntent);
					popup.dismiss();
				}
			});
		}
		
	}

	
	
	/**
	 * 关闭窗口
	 */
	public void dismiss(){
		// Afterwards popup is null, so showLocation does nothing from then on and a new instance
		// is needed to show the menu again.
		if(popup != null){
			popup.dismiss();
			popup = null;
		}
	}
	
	
	/**
	 * 显示窗口在某个view的底部
	 * @param view
	 */
	public void showLocation(View view){
		if(popup != null){
			popup.showAsDropDown(view);
		}
	}
	
}
