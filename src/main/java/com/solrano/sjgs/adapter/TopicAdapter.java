package com.solrano.sjgs.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sjgs.BaseApplication;
import com.solrano.sjgs.DetailAct;
import com.solrano.sjgs.R;
import com.solrano.sjgslib.bean.TopicBean;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * A user's topics (typeid 1) or the topics the user replied to (typeid 2, each row's time its last
 * reply's): title, nick, time and replies; a tap opens DetailAct as the Q&A rows do. The rows have
 * no pictures, so the pool is only kept; isMyself (the own page) changes no row.
 */
public class TopicAdapter extends BaseAdapter {
	protected final Context context;
	protected final ListView listview;
	protected final ExecutorService pool;
	private List<TopicBean> list = new ArrayList<TopicBean>();
	private int typeid = 1;
	private boolean isMyself;

	public TopicAdapter(Context context, ListView listview, ExecutorService pool) {
		this.context = context;
		this.listview = listview;
		this.pool = pool;
	}

	public TopicAdapter setTypeid(int typeid) {
		this.typeid = typeid;
		return this;
	}

	public TopicAdapter setIsMyself(boolean isMyself) {
		this.isMyself = isMyself;
		return this;
	}

	public void setList(List<TopicBean> list) {
		this.list = list == null ? new ArrayList<TopicBean>() : list;
	}

	public void add(List<TopicBean> more) {
		if (more != null) {
			list.addAll(more);
		}
	}

	public void update() {
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public TopicBean getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The time a row shows, in milliseconds. */
	protected long time(TopicBean info) {
		return typeid == 2 && info.rlydate > 0 ? info.rlydate : info.credate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.sjgs_topic_row, parent, false);
		}
		final TopicBean info = getItem(position);
		((TextView) convertView.findViewById(R.id.sjgs_topic_row_title)).setText(info.title);
		((TextView) convertView.findViewById(R.id.sjgs_topic_row_nick)).setText(TextUtils.isEmpty(info.nick) ? String
				.valueOf(info.userid) : info.nick);
		TextView time = (TextView) convertView.findViewById(R.id.sjgs_topic_row_time);
		time.setText(time(info) > 0 ? SystemUtil.getInterval(SystemUtil.TimeStamp2Date(time(info) / 1000)) : "");
		((TextView) convertView.findViewById(R.id.sjgs_topic_row_replies)).setText(context.getString(
				R.string.sjgs_topic_row_replies, info.rlycount));
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// As the Q&A rows: one tap opens the topic, DetailAct ends the block.
				if (!BaseApplication.IsClickTopicItem) {
					BaseApplication.IsClickTopicItem = true;
					Intent intent = new Intent(context, DetailAct.class);
					intent.putExtra("topicid", info.topicid);
					intent.putExtra("title", info.title);
					intent.putExtra("topictype", info.topictype);
					if (!(context instanceof Activity)) {
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					}
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}
}
