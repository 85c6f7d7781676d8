/*
 * Lists user accounts as "nick(userid)" rows, and tapping a row starts NewPwdAct for that user.
 * The phone and code given at construction are kept here and read by each UserItemClickListener
 * when it builds its intent. Rows are recycled through the ListUserHolder stored in each row's
 * tag.
 */
package com.solrano.login.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

public class UserListAdapter extends BaseAdapter {

	final Activity context;
	public List<BaseUserBean> users;
	public LayoutInflater inflater;
	String phone, code;

	public UserListAdapter(Activity context, List<BaseUserBean> users,
			String phone, String code) {
		this.context = context;
		this.users = users;
		this.code = code;
		this.phone = phone;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows; getItem and getView still index users without a check.
		return users != null ? users.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		System.out.println("---------------getview");
		ListUserHolder holder;
		if (convertView == null) {
			holder = new ListUserHolder(this);
			convertView = inflater.inflate(Layout.login_account_item, null);
			holder.nameView = (TextView) convertView.findViewById(Id.id_username);
			convertView.setTag(holder);

		} else {
			holder = (ListUserHolder) convertView.getTag();
		}
		BaseUserBean user = users.get(position);
		// For a null entry the row is returned as it is, with any text and listener left over from
		// recycling.
		if (user != null) {
			System.out.println("  size: " + users.size());
			holder.nameView.setText(user.nick + "(" + user.userid + ")");
			// The listener is replaced on every bind so a reused row opens the user it now shows.
			convertView
					.setOnClickListener(new UserItemClickListener(this, user));
		}
		return convertView;
	}

}
