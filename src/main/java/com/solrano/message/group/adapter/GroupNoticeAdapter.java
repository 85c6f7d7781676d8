/*
 * Shows group notices, such as requests to join and notices that someone left, each with an
 * avatar, a name, a time and a text. bindHolder picks the row content from noticetype. For join
 * requests it shows the request message and wires the accept and refuse buttons to listeners that
 * receive this adapter, the row holder and the notice. The callback field is package-visible so
 * GroupRequestTask can read it and reload the list after a request is handled, which happens only
 * once setCallback has been called.
 */
package com.solrano.message.group.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.message.adapter.BaseMessageAdapter;
import com.solrano.message.lexunframemessageback.bean.GroupNotice;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.List;

public class GroupNoticeAdapter extends BaseMessageAdapter {
	private List<GroupNotice> notices = null;
	/**
	 * Stays null until setCallback is called; GroupRequestTask checks for null before using it.
	 */
	OnLoadMoreListener callback = null;
	private DisplayImageOptions displayOptions = null;
	public GroupNoticeAdapter(Context context,List<GroupNotice> noticeList) {
		super(context);
		this.notices = noticeList;
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(Drawable2.default_admin_1)
		.showImageOnLoading(Drawable2.default_admin_1)
		.cacheInMemory(true)
		.displayer(new RoundedBitmapDisplayer(4)).cacheOnDisk(true).build();
	}
	
	public void setCallback(OnLoadMoreListener callback) {
		this.callback = callback;
	}

	public void bindHolder(NoticeHolder holder,int position)
	{
		if(holder!=null)
		{
			// Out-of-range positions go to the base adapter's getItem; a null notice leaves the
			// row as it was.
			final GroupNotice notice = (GroupNotice) getItem(position);
			if(notice!=null){
				ImageLoader.getInstance().displayImage(notice.userface, holder.headImage, displayOptions);
				holder.nickName.setText(""+notice.nick);
				//设置消息时间
				try {
					SimpleDateFormat df = new SimpleDateFormat("MM/dd HH:mm");
					String time = df.format(notice.writetimelong);
					holder.time.setText(time.toString());
				} catch (Exception e) {
				}
				// Type 1 is a join request: the buttons and request text are shown, and the
				// listeners are replaced on each bind so they refer to this row's notice.
				if(notice.noticetype==1){
					holder.dealView.setVisibility(View.VISIBLE);
					holder.joinAskText.setVisibility(View.VISIBLE);
					holder.content.setText(Strings.groups_text_request_join_group_label);
					holder.joinAskText.setText(""+notice.msg);
					holder.acceptButton.setOnClickListener(new AcceptClickListener(this, holder, notice));
					holder.refuseButton.setOnClickListener(new RefuseClickListener(this, holder, notice));
				}else if(notice.noticetype==2){
					holder.dealView.setVisibility(View.GONE);
					holder.joinAskText.setVisibility(View.GONE);
					holder.content.setText(Strings.groups_text_quit_group_label);
				}
			}
		}
	}
	
	@Override
	public int getCount() {
		if(notices!=null){
			return notices.size();
		}else{
			return super.getCount();
		}
	}
	@Override
	public Object getItem(int position) {
		Object result=null;
		if(notices!=null&&position>-1&&position<notices.size())
		{
			result = notices.get(position);
		}
		else{
			result = super.getItem(position);
		}
		return result;
	}
	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeHolder holder = null;
		if (convertView == null) {
			convertView =inflater.inflate(Layout.solrano_pmsg_groups_message_tips_center_item,null);
			holder = new NoticeHolder();
			holder.headImage = (ImageView)convertView.findViewById(Id.groups_img_use_head_id);
			holder.nickName = (TextView)convertView.findViewById(Id.group_center_nick_name);
			holder.content = (TextView)convertView.findViewById(Id.group_center_content);
			holder.joinAskText = (TextView)convertView.findViewById(Id.groups_txv_join_ask_id);
			holder.time = (TextView)convertView.findViewById(Id.groups_tip_messages_time_id);
			holder.dealView = convertView.findViewById(Id.group_center_deal_view);
			holder.acceptButton = (Button)convertView.findViewById(Id.group_center_deal_accept);
			holder.refuseButton = (Button)convertView.findViewById(Id.group_center_deal_refuse);
			convertView.setTag(holder);
		}else{
			holder = (NoticeHolder) convertView.getTag();
			// Every view reference is refreshed on reuse as well as on creation.
			holder.headImage = (ImageView)convertView.findViewById(Id.groups_img_use_head_id);
			holder.nickName = (TextView)convertView.findViewById(Id.group_center_nick_name);
			holder.content = (TextView)convertView.findViewById(Id.group_center_content);
			holder.joinAskText = (TextView)convertView.findViewById(Id.groups_txv_join_ask_id);
			holder.time = (TextView)convertView.findViewById(Id.groups_tip_messages_time_id);
			holder.dealView = convertView.findViewById(Id.group_center_deal_view);
			holder.acceptButton = (Button)convertView.findViewById(Id.group_center_deal_accept);
			holder.refuseButton = (Button)convertView.findViewById(Id.group_center_deal_refuse);
		}
		bindHolder(holder, position);
		return convertView;
	}

}
