/*
 * Copies the topic pushes held by ServiceController2 into topicList once in onCreate, and the
 * adapter shows that list. A row click goes to TopicPushItemClickListener, and the back button
 * finishes the screen.
 */
package com.solrano.message.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.solrano.message.adapter.TopicPushAdapter;
import com.solrano.message.lexunframemessageback.bean.TopicPushBean;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题推送列表：私信服务收下的 topic 帧（最新的在前），一行一个（TopicPushAdapter）；点一行按它的种类
 * 打开话题、网页或专题页（TopicPushItemClickListener）。
 */
public class PushtopicListAct extends MessageBaseActivity {
	/**
	 * The list TopicPushAdapter shows. It is filled in onCreate before the adapter is set, so the
	 * first layout already has the rows.
	 */
	List<TopicPushBean> topicList = new ArrayList<TopicPushBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_topic_push_list);
		findViewById(Id.bt_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Takes the pushes as they stand when the screen is created; nothing in this class adds
		// later ones.
		topicList.addAll(ServiceController2.getInstance(getApplicationContext()).getTopicPushes());
		ListView list = (ListView) findViewById(Id.topic_push_list_id);
		// With no pushes, the empty view shows in place of the list.
		list.setEmptyView(findViewById(Id.topic_push_empty_id));
		list.setAdapter(new TopicPushAdapter(this, topicList));
		list.setOnItemClickListener(new TopicPushItemClickListener(this));
	}
}
