/*
 * Shows the activity's blackUsers as PushSettingBean rows, each with an avatar, a nick and a
 * sender id. The nick and id are each split across three text views so a search keyword can be
 * drawn in a highlight colour. The count and items come from the shared list when it is non-null,
 * otherwise from the base adapter. Each bind wires the row's button to that row's bean. This
 * adapter only reads blackUsers and searchKeyword, which are kept on the activity.
 */
package com.solrano.message.message;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.message.adapter.BaseMessageAdapter;
import com.solrano.message.lexunframemessageback.bean.PushSettingBean;
import com.solrano.sjgsparts.Color;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

/**
 * 接收推送设置
 */
public class UnreceiveAdapter extends BaseMessageAdapter {

	final MessageUnreceiveActivity activity;
	
	public UnreceiveAdapter(MessageUnreceiveActivity activity, Context context){
		super(context);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// The base count is used only when blackUsers is null, so an empty list gives 0.
		if (activity.blackUsers != null) {
			return activity.blackUsers.size();
		}
		return super.getCount();
	}

	@Override
	public Object getItem(int position) {
		// A position at or past the end of the list is delegated to the base getItem.
		if (activity.blackUsers != null && position < activity.blackUsers.size()) {
			return activity.blackUsers.get(position);
		}
		return super.getItem(position);
	}

	@Override
	public long getItemId(int position) {
		return super.getItemId(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder is built on every call, but it is replaced by the tagged one when
		// convertView is recycled.
		UnreceiveViewHolder holder = new UnreceiveViewHolder(this);
		if (convertView == null) {
			convertView = inflater.inflate(Layout.solrano_pmsg_message_unreceive_item, null);
			holder.avatarView = (ImageView) convertView.findViewById(Id.message_photo_id);
			// The layout's default avatar is kept in the view's tag, so rows with ids of 10000 or
			// more can restore it after a recycled view showed an icon.
			holder.avatarView.setTag(holder.avatarView.getDrawable());
			holder.nameHeadView = (TextView) convertView.findViewById(Id.message_user_name_id);
			holder.nameMidView = (TextView) convertView.findViewById(Id.message_user_name_id_1);
			holder.nameTailView = (TextView) convertView.findViewById(Id.message_user_name_id_2);
			holder.idHeadView = (TextView) convertView.findViewById(Id.message_user_id);
			holder.idMidView = (TextView) convertView.findViewById(Id.message_user_id_1);
			holder.idTailView = (TextView) convertView.findViewById(Id.message_user_id_2);
			holder.unreceiveButton = (Button) convertView.findViewById(Id.message_unreceive_id);
			// Storing the holder on the row lets recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (UnreceiveViewHolder) convertView.getTag();
		}
		bindItemView(position, holder);
		return convertView;
	}

	/**
	 * Splits the nick and the id into head, mid and tail views around the first match of the
	 * keyword. A missing bean or holder leaves the row as it is.
	 */
	public void bindItemView(int position, UnreceiveViewHolder holder) {
		PushSettingBean bean = (PushSettingBean) getItem(position);
		if (bean == null) {
			return;
		}
		if (holder == null) {
			return;
		}
		// A new listener is set on each bind, so a recycled button always acts on the current
		// bean.
		holder.unreceiveButton.setOnClickListener(new UnreceiveItemClickListener(this, bean));
		// With a keyword set, the nick and the id are each split around it. With a null keyword,
		// both are shown whole in their head views.
		if (activity.searchKeyword != null) {//搜索关键字
			String name = bean.nick;
			if (name != null && name.contains(activity.searchKeyword)) {
				int length = name.length();
				// For example, keyword ab in abcd gives head ab highlighted, mid cd and an empty
				// tail, and a nick equal to the keyword leaves mid empty. An empty keyword also
				// takes this branch, putting the whole nick in mid.
				if (name.startsWith(activity.searchKeyword)) {
					holder.nameHeadView.setText(activity.searchKeyword);
					holder.nameHeadView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_text_hilight_color));
					int keylength = activity.searchKeyword.length();
					if (keylength < name.length()) {
						holder.nameMidView.setText(name.substring(keylength));
						holder.nameMidView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_chilk_white));
					} else {
						holder.nameMidView.setText("");
					}
					holder.nameTailView.setText("");
				} else if (name.endsWith(activity.searchKeyword)) {
					holder.nameTailView.setText(activity.searchKeyword);
					holder.nameTailView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_text_hilight_color));
					holder.nameMidView.setText(name.substring(0, length - activity.searchKeyword.length()));
					holder.nameMidView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_chilk_white));
					holder.nameHeadView.setText("");
				} else {
					// For a match inside the nick, such as xabz with ab, index is 1, so head is x,
					// mid is ab and tail is z; head and tail are written only when they are
					// non-empty.
					int index = name.indexOf(activity.searchKeyword);
					if (index != -1 && index > 0) {
						holder.nameHeadView.setText(name.substring(0, index));
						holder.nameHeadView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_chilk_white));
					}
					holder.nameMidView.setText(activity.searchKeyword);
					holder.nameMidView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_text_hilight_color));
					index = index + activity.searchKeyword.length();
					if (index < name.length()) {
						holder.nameTailView.setText(name.substring(index));
						holder.nameTailView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_chilk_white));
					}
				}
			} else {
				// A null nick, or one without the keyword, goes whole into the head view in the
				// plain colour.
				holder.nameHeadView.setText(name);
				holder.nameHeadView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_chilk_white));
				holder.nameMidView.setText("");
				holder.nameTailView.setText("");
			}

			// The numeric sender id is matched as text in the same way, using the id colour; for
			// example, 10052 with keyword 005 splits into 1, 005 and 2.
			String id = bean.pushsender + "";
			if (id != null && id.contains(activity.searchKeyword)) {
				int length = id.length();
				if (id.startsWith(activity.searchKeyword)) {
					holder.idHeadView.setText(activity.searchKeyword);
					holder.idHeadView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_text_hilight_color));
					int keylength = activity.searchKeyword.length();
					if (keylength < id.length()) {
						holder.idMidView.setText(id.substring(keylength));
						holder.idMidView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_uster_id_chilk_white));
					} else {
						holder.idMidView.setText("");
					}
					holder.idTailView.setText("");
				} else if (id.endsWith(activity.searchKeyword)) {
					holder.idTailView.setText(activity.searchKeyword);
					holder.idTailView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_text_hilight_color));
					holder.idMidView.setText(id.substring(0, length - activity.searchKeyword.length()));
					holder.idMidView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_uster_id_chilk_white));
					holder.idHeadView.setText("");
				} else {
					int index = id.indexOf(activity.searchKeyword);
					if (index != -1 && index > 0) {
						holder.idHeadView.setText(id.substring(0, index));
						holder.idHeadView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_uster_id_chilk_white));
					}
					holder.idMidView.setText(activity.searchKeyword);
					holder.idMidView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_text_hilight_color));
					index = index + activity.searchKeyword.length();
					if (index < id.length()) {
						holder.idTailView.setText(id.substring(index));
						holder.idTailView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_uster_id_chilk_white));
					}
				}
			} else {
				holder.idHeadView.setText(id);
				holder.idHeadView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_uster_id_chilk_white));
				holder.idMidView.setText("");
				holder.idTailView.setText("");
			}
		} else {
			// Without a keyword, mid and tail are cleared, so a recycled row drops any earlier
			// split.
			holder.nameHeadView.setText(bean.nick);
			holder.nameHeadView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_chilk_white));
			holder.nameMidView.setText("");
			holder.nameTailView.setText("");

			holder.idHeadView.setText(bean.pushsender + "");
			holder.idHeadView.setTextColor(context.getResources().getColorStateList(Color.leuxun_pmsg_uster_id_chilk_white));
			holder.idMidView.setText("");
			holder.idTailView.setText("");
		}
		//是通知消息
		if(bean.pushsender == 9100){
			holder.avatarView.setImageResource(Drawable2.messager_icon90_xitongtongzhi);
		} else if(bean.pushsender < 10000){
			holder.avatarView.setImageResource(Drawable2.messager_icon90_lexunkefu);
		} else {
			holder.avatarView.setImageDrawable((Drawable) holder.avatarView.getTag());
		}
	}
}
