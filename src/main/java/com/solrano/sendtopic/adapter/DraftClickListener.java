/*
 * Opens a draft for editing through DraftAdapter.editArticle when its row is tapped; an article in
 * status 1 only gets a toast.
 */
package com.solrano.sendtopic.adapter;

import android.view.View;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sjgsparts.R;

/**
 * 
* 类说明   单击某项：打开草稿编辑
 */
class DraftClickListener implements View.OnClickListener{
	
	final DraftAdapter adapter;
	private final Article article;
	
	
	DraftClickListener(DraftAdapter adapter,Article article){
		this.adapter = adapter;
		this.article = article;
	}
	

	@Override
	public void onClick(View v) {
		System.out.println("listView_draft click...................");
		if(article.topicBean.status == 1){// 发送中
			ToastHelper.showToast(adapter.activity, R.string.tip_sending_no_edit);
		}else{
			adapter.editArticle(article);
		}
	}
}
