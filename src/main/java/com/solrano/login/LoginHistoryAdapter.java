/*
 * ListView adapter over LoginAct's saved login records. Each row shows the record's avatar and a
 * nickname cut to four characters, with the delete button hidden. Tapping the avatar logs in with
 * that record, and a long press goes to HistoryLongClickListener with the row's holder.
 * HistoryDeleteListener removes entries from the shared records list directly and then calls
 * notifyDataSetChanged.
 */
package com.solrano.login;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.loginlib.bean.LoginRecordBean;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

public class LoginHistoryAdapter extends BaseAdapter
{

	final LoginAct activity;
	LayoutInflater inflater;
	List<LoginRecordBean> records ;// 列表数据

	public LoginHistoryAdapter(LoginAct act, List records)
	{
		super();
		this.activity = act;
		this.records = records;
		inflater = LayoutInflater.from(activity.appContext);
	}

	public int getCount()
	{
		return records.size();
	}

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		// The row id is the position, so ids shift after a record is deleted.
		return position;
	}

	/**
	 * @param position 列表项的ID
	 * @param convertView 显示的列表项
	 * @param parent 父视图
	 * @return 要显示的view对象
	 */
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Log.d("HeadIconAdapter", position + "   position");
		HistoryViewHolder holder;
		// Rows are reused through the holder stored as the view's tag. Only a newly inflated view
		// looks up its children.
		if (convertView == null)
		{
			holder = new HistoryViewHolder(this);
			convertView = inflater.inflate(Layout.login_login_history_item, null);
			holder.headImage = (ImageView) convertView.findViewById(Id.login_img_user_head);
			holder.deleteButton = (ImageButton) convertView.findViewById(Id.login_ico_delete_history_id);
			holder.nickText = (TextView) convertView.findViewById(Id.login_text_user_nickname);
			convertView.setTag(holder);
		}
		
		final LoginRecordBean bean = records.get(position);
		holder = (HistoryViewHolder) convertView.getTag();
		// Nicks of up to four characters are shown whole; a five-character nick such as "abcde" is
		// shown as "abcd".
		if(bean.nick.length() < 5) {
			holder.nickText.setText(bean.nick);
		} else {
			holder.nickText.setText(bean.nick.substring(0, 4));
		}
		holder.deleteButton.setVisibility(View.GONE);
		holder.headImage.setBackgroundDrawable(bean.avatar);
			// 用户头像响应登录事件
			holder.headImage.setOnClickListener(new HistoryItemClickListener(this, bean));
			// 删除按钮响应删除事件
			holder.deleteButton.setOnClickListener(new HistoryDeleteListener(this, bean, position));
			
			holder.headImage.setOnLongClickListener(new HistoryLongClickListener(this, holder));
		return convertView;
	}
}
