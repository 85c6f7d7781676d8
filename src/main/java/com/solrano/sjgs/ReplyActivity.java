package com.solrano.sjgs;

import android.content.Intent;
import android.view.View;
import android.widget.ScrollView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrano.sjgs.task.TopicReplyTask;
import com.solrano.sjgslib.bean.BestAnswerBean;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.sjgslib.bean.RlyFloorBean;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.sjgslib.bean.TopicExBean;
import com.solrano.sjgslib.pagebean.TopicDetailPageBean;
import com.solrano.sjgslib.pagebean.TopicRlyListPageBean;

import java.util.List;

/**
 * All of a topic's replies (DetailAct's 查看更多): the topic as DetailAct had it, from the extras
 * (its body hidden), then its replies 20 a page, the next page read when the page is scrolled to
 * its end. Replying is as in DetailAct.
 */
public class ReplyActivity extends DetailAct {
	private static final int PAGE_SIZE = 20;
	/** The last page read; reading while a page is on its way; more while a page came full. */
	private int page;
	private boolean reading;
	private boolean more = true;

	@Override
	protected void load() {
		Intent in = getIntent();
		Gson gson = new Gson();
		TopicDetailPageBean bean = new TopicDetailPageBean();
		bean.topic = gson.fromJson(in.getStringExtra("topic"), TopicBean.class);
		bean.topiccontent = gson.fromJson(in.getStringExtra("content"), new TypeToken<List<PartContentBean>>() {
		}.getType());
		bean.topicexlist = gson.fromJson(in.getStringExtra("exlist"), new TypeToken<List<TopicExBean>>() {
		}.getType());
		bean.rlylist = gson.fromJson(in.getStringExtra("rlylist"), new TypeToken<List<RlyFloorBean>>() {
		}.getType());
		bean.bestanswer = gson.fromJson(in.getStringExtra("bestanswer"), BestAnswerBean.class);
		bean.totalrly = in.getIntExtra("rlyCount", 0);
		bean.isreplyhidetopic = in.getBooleanExtra("isreplyhidetopic", false) ? 1 : 0;
		bean.canreply = in.getBooleanExtra("canreply", true) ? 1 : 0;
		bean.replymsg = in.getStringExtra("replymsg");
		show(bean, in.getIntExtra("tk", 0), in.getIntExtra("tc", 0));
		detail.setIsLogin(in.getBooleanExtra("islogin ", false));
		detail.setIsVoted(in.getBooleanExtra("isVoted", false));
		findViewById(R.id.ace_post_main).setVisibility(View.GONE);
		findViewById(R.id.sjgs_detail_only_author).setVisibility(View.GONE);
		findViewById(R.id.ace_dstail_look_more).setVisibility(View.GONE);
		final ScrollView scroll = (ScrollView) findViewById(R.id.sjgs_detail_scroll);
		scroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
			@Override
			public void onScrollChange(View v, int x, int y, int oldX, int oldY) {
				if (more && !reading && y + scroll.getHeight() >= scroll.getChildAt(0).getHeight()) {
					read(page + 1);
				}
			}
		});
		read(1);
	}

	/** Reads a page of replies: the first replaces those the extras held, the others are added. */
	private void read(final int p) {
		reading = true;
		new TopicReplyTask(this).setTopicid(detail.topic.topicid).setPage(p).setPagesize(PAGE_SIZE)
				.setOrders(detail.commentOrderBy).setListener(new TopicReplyTask.TopicReplyLoadOver() {
					@Override
					public void onOver(TopicRlyListPageBean result) {
						reading = false;
						if (result == null || result.rlylist == null) {
							return;
						}
						page = p;
						more = result.rlylist.size() == PAGE_SIZE;
						if (p == 1) {
							detail.rlyAdapter.setList(result.rlylist);
						} else {
							detail.rlyAdapter.addAll(result.rlylist);
						}
					}
				}).exec();
	}
}
