/*
 * Handles the per-row button of DraftAdapter, acting on the article captured when the row was
 * bound. It writes state changes through ArticleDao and hands articles to SendService through its
 * static queue before starting the service. It calls back into the adapter for the stop broadcast,
 * validation, the handler and the redraw.
 */
package com.solrano.sendtopic.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sendtopic.SendingActivity;
import com.solrano.sendtopic.audio.CommonUtils;
import com.solrano.sendtopic.audio.LogUtils;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.db.dao.ArticleDao;
import com.solrano.sendtopic.send.SendService;
import com.solrano.sjgsparts.R;

/**
 * Button action by status. 1 pauses (state 5, stored, stop broadcast). 0 validates and starts a
 * new send. Any other status except 2 resumes (state 1, stored) when a network is available. 2 does
 * nothing.
 */
class ResendClickListener implements View.OnClickListener {
	
	final DraftAdapter adapter ;
	private final Article article;
	
	ResendClickListener(DraftAdapter adapter,Article article){
		this.adapter = adapter;
		this.article = article;
	}

	@Override
	public void onClick(View v) {

		System.out.println("重发........................"+article.topicBean.status);
		if (article.topicBean.status == 1) {// 发送中：停止发送
			article.setArticleState(5);// 发送暂停
			new ArticleDao(adapter.activity).updateState(article);
			Log.w("DraftBoxAdpter","发送广播...stop send.........");
			adapter.sendUploadBroadcast();
			Log.e("DraftBoxAdpter","sendBroadcast 停止上传......"+article.topicBean.id +article.topicBean.title);
			LogUtils.log("DraftBoxAdpter" +"sendBroadcast 停止上传.... "+article.topicBean.id +article.topicBean.title);
			adapter.notifyDataSetChanged();
		} else if (article.topicBean.status == 0) {// 可编辑：校验后发送
			 // A failed check returns before anything is queued; the toast comes from
			 // validateTitleAndContent.
			 if (!adapter.validateTitleAndContent(article.topicBean.title, article.topicBean.content)) return ;
			 
			 SendingActivity.addArticle(article);
			 adapter.notifyDataSetChanged();
			 
			 // Only after validation passes is the article added to SendingActivity, marked 1 and
			 // queued. It is offered to the queue before startService, so it is already waiting
			 // when the service is started.
			 SendingActivity.startSending(article);
			 article.setArticleState(1);
			 SendService.queue.offer(article);
			 Intent intent = new Intent(adapter.activity, SendService.class);
			 adapter.activity.startService(intent);
			// The handler is optional; without setHandler this notification is skipped.
			if (adapter.handler != null) {
			    adapter.handler.obtainMessage(1000).sendToTarget();
			    Log.v("kj", " handler.obtainMessage(SendingActivity.MSG_caogao_send");
			}
		 }else if(article.topicBean.status!=2){// 其它状态：有网络时继续发送
			 System.out.println("=========继续send=========================");
			 // Without a network the article keeps its status and only a toast is shown.
			 if(CommonUtils.isNetworkAvailable(adapter.activity)){
				 article.setArticleState(1);
				 new ArticleDao(adapter.activity).updateState(article);
				 SendService.queue.offer(article);
				 Intent intent = new Intent(adapter.activity, SendService.class);
				 adapter.activity.startService(intent);
				 adapter.notifyDataSetChanged();
			 }else{
				 ToastHelper.showToast(adapter.activity,R.string.tips_no_result_no_network);
			 }
		 }
	}

}
