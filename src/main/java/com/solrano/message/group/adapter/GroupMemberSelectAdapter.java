/*
 * Lists group members, each with a checkbox, so several can be picked. The check state lives on
 * each GroupMemUserBean in the list, not in the views. toggleCheck flips it and asks for a redraw,
 * and bindHolder copies it into the checkbox every time a row is drawn. getView creates or reuses
 * a row, has MemberSelectHolder look up its views, then calls bindHolder.
 */
package com.solrano.message.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.message.adapter.BaseMessageAdapter;
import com.solrano.message.group.bean.GroupMemUserBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Layout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class GroupMemberSelectAdapter extends BaseMessageAdapter {
	private List<GroupMemUserBean> members = null;
	private DisplayImageOptions displayOptions;
	public GroupMemberSelectAdapter( Context context, List<GroupMemUserBean> members) {
		super(context);
		this.members = members;
		displayOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(Drawable2.default_admin_1)
		.displayer(new RoundedBitmapDisplayer(4))
		.showImageOnLoading(Drawable2.default_admin_1)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.build();
	}
	/**
	 * 切换选中
	 */
	public void toggleCheck(int index){
		// Out-of-range indices go to the base adapter's getItem; a null result makes this call do
		// nothing, with no redraw.
		GroupMemUserBean mu= (GroupMemUserBean) getItem(index);
		if(mu!=null){
			if(mu.isCheck){
				mu.isCheck = false;
			}else{
				mu.isCheck = true;
			}
			// The redraw makes bindHolder run again, which moves the new isCheck value into the
			// visible checkbox.
			notifyDataSetChanged();//通知刷新
		}
	}

	public void bindHolder(int position,MemberSelectHolder holder){
		GroupMemUserBean member = (GroupMemUserBean) getItem(position);
		if(member!=null){
			holder.checkBox.setChecked(member.isCheck);
			// A new listener is set on each bind, so a recycled row's checkbox is given its
			// current position rather than the one it was first built for.
			holder.checkBox.setOnClickListener(new MemberCheckListener(this, position));//绑定选中按钮侦听器
			// Display data comes from the nested GroupUserBean field. The name falls back from
			// group nickname to nickname to user id, and the id is also shown on its own in every
			// case.
			ImageLoader.getInstance().displayImage(member.GroupUserBean.userface, holder.avatar, displayOptions);
			String nick = member.GroupUserBean.gnick;
			if(nick==null||TextUtils.isEmpty(nick)){
				nick = member.GroupUserBean.nick;
				if(nick==null||TextUtils.isEmpty(nick)){//如果昵称空,则显示ID
					nick = ""+member.GroupUserBean.userid;
				}
			}
			holder.nickName.setText(nick);
			holder.userIdView.setText(""+member.GroupUserBean.userid);
		}
	}
	@Override
	public int getCount() {
		if (members != null) {
			return members.size();
		} else {
			return super.getCount();
		}
	}
	@Override
	public Object getItem(int position) {
		Object result = null;
		if (members != null && position > -1 && position < members.size()) {
			result = members.get(position);
		} else {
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
		MemberSelectHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					Layout.solrano_pmsg_group_mem_list_item, null);
			holder = new MemberSelectHolder();
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MemberSelectHolder) convertView.getTag();
			// bindViews runs on reuse too, refreshing the holder's view references from the
			// recycled row.
			holder.bindViews(convertView);
		}
		bindHolder(position, holder);
		return convertView;
	}

}
