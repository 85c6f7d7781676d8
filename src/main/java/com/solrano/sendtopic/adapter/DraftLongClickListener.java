/*
 * On a long press, shows a popup with a delete entry over the pressed row, half as wide as the
 * screen, and hands the popup and article to DeleteClickListener. An article in status 1 only gets
 * a toast. The layout and the window are built anew on every press.
 */
package com.solrano.sendtopic.adapter;

import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.PopupWindow;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sendtopic.audio.CommonUtils;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sjgsparts.R;

class DraftLongClickListener implements View.OnLongClickListener{
	
	final DraftAdapter adapter;
	private final Article article;
	
	DraftLongClickListener(DraftAdapter adapter,Article article){
		this.adapter = adapter;
		this.article = article;
	}

	@Override
	public boolean onLongClick(View v) {
		
		Log.e("DraftBoxAdpter", "长按===============");
		if(article.topicBean.status == 1){// 发送中
			ToastHelper.showToast(adapter.activity, R.string.tip_sending_no_del);
		}else{
			
			 View view = adapter.inflater.inflate(R.layout.point_subnav, null);
			 		
			 PopupWindow pwMyPopWindow = new PopupWindow(adapter.activity);
			 // A background drawable is set so that, together with setOutsideTouchable, a touch
			 // outside the popup can dismiss it.
			 pwMyPopWindow.setBackgroundDrawable(new BitmapDrawable());
					

		        /* 获取屏幕的宽度 */
		        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		        adapter.activity.getWindowManager().getDefaultDisplay()
		                .getMetrics(mDisplayMetrics);
		        int mScreenWidth = mDisplayMetrics.widthPixels;
		        
		        pwMyPopWindow.setWidth(((mScreenWidth) / 2));
		        int hei = CommonUtils.dipToPx(adapter.activity, 50.0F);
		        pwMyPopWindow.setHeight(hei);
		        pwMyPopWindow.setOutsideTouchable(true);/* 设置非PopupWindow区域可触摸 */
				pwMyPopWindow.setFocusable(true);
				pwMyPopWindow.setContentView(view);
		        pwMyPopWindow.setAnimationStyle(R.style.popwin_anim_style); /*设置动画*/
		        // The x offset centres the popup across the screen; on a 1080-pixel screen it is
		        // 540 wide and shifted 270 right. The y offset lifts it from the row's bottom edge
		        // to 10dp below the row's top.
		        pwMyPopWindow.showAsDropDown(v,((mScreenWidth) - pwMyPopWindow.getWidth()) / 2,CommonUtils.dipToPx(adapter.activity, 10.0F) - v.getHeight());
		        View delete=view.findViewById(R.id.delete_text);
		        // The delete listener receives the popup window as well as the article.
		        delete.setOnClickListener(new DeleteClickListener(this,article,pwMyPopWindow));
		}
		
		// Returning true consumes the long press, so the row's click listener does not also
		// run when the finger lifts.
		return true;
	}

}
