/*
 * Opens the target of a tapped push row by typeid. Type 1 starts the topic action with a numeric
 * topic id, type 2 starts the web action with a URL, and type 3 starts the page action with a page
 * id. Each action string is a ControlActions prefix followed by a package name. Other typeids, and
 * rows that fail their own check, do nothing.
 */
package com.solrano.message.message;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.solrano.common.user.UserInfo;
import com.solrano.message.lexunframeservice.control.ControlActions;
import com.solrano.login.ui.ToastHelper;
import com.solrano.message.lexunframemessageback.bean.TopicPushBean;

/**
 * 推送列表项目点击监听
 */
class TopicPushItemClickListener implements AdapterView.OnItemClickListener {

	final PushtopicListAct activity;

	TopicPushItemClickListener(PushtopicListAct activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		try {
			TopicPushBean bean = activity.topicList.get(position);
			if (bean != null) {
				if (bean.typeid == 1 && !TextUtils.isEmpty(bean.content)) {
					//话题推送
					Intent intent = new Intent(ControlActions.topicAction + activity.context.getPackageName());
					// Content that is not an integer sends topicid 0 instead of aborting; for
					// example, content "abc" gives 0.
					int topicId = 0;
					try {
						topicId = Integer.parseInt(bean.content);
					} catch (Exception ex) {
						topicId = 0;
					}
					intent.putExtra("topicid", topicId);

					activity.startActivity(intent);
				} else if (bean.typeid == 2 && !TextUtils.isEmpty(bean.content)) {
					// 打开网页链接
					try {
						Intent intent = new Intent(ControlActions.webAction + activity.context.getApplicationContext().getPackageName());
						String url = bean.content;
						// lxt is appended only when it is set. The separator depends on whether
						// the URL already has a query, so a/b?x=1 gets &lxt= and a/b gets ?lxt=.
						if(!TextUtils.isEmpty(UserInfo.lxt)){
							if(url.contains("?")){
								url += "&lxt="+UserInfo.lxt;
							}else{
								url += "?lxt="+UserInfo.lxt;
							}
						}
						intent.putExtra("url", url);
						activity.startActivity(intent);
					} catch (Exception ex) {
						String msg = ex.getMessage();
						ex.printStackTrace();
					}
				} else if (bean.typeid == 3 && bean.id > 0) {
					// Type 3 is gated on id rather than on content. Content that is not an
					// integer, or an action no activity handles, shows a toast instead.
					try {
						Intent intent = new Intent(ControlActions.pageAction + activity.getPackageName());
						intent.putExtra("pageid", Integer.parseInt(bean.content));
						activity.startActivity(intent);
					} catch (Exception ex) {
						ToastHelper.showToast(activity.activity, "获取专题数据失败");
						ex.printStackTrace();
					}
				}
			}
		} catch (Exception ex) {
			// The outer catch also covers a position outside topicList, on which get throws.
			ex.printStackTrace();
		}
	}
}
