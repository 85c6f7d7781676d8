package com.solrano.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.message.entity.MessaageConversationBean;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.message.MessageConversationList;
import com.solrano.sjgsparts.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Adapter for the conversation list. Name, user ID and summary are each split over three TextViews
 * so the part matching filterText can take the highlight color.
 */
public class MessageConversationListAdapter extends BaseMessageAdapter {

	/** Normal: rows open their conversation; EditMode: rows show a check box. */
	public enum Mode {
		Normal, EditMode
	}

	// 过滤文字
	private String filterText = null;
	List<MessaageConversationBean> items = null;  //会话人物 列表信息   list
	private int maxSummaryLength = 15;   //消息摘要显示的最大字符数

	/**
	 * Normal by default; EditMode shows a check box on each row.
	 */
	Mode mode = null;
	public MessageConversationList conversationList = null;
	/**
	 * 获取 界面 状态
	 * */
	public Mode getMode() {
		return mode;
	}

	/**
	 * 设置 界面 状态
	 * */
	public void setMode(Mode mode) {
		this.mode = mode;
	}

	/**
	 * 联系人 头像
	 * */
	private DisplayImageOptions defaultImageOptions;
	/**
	 * 群组 头像
	 * */
	private DisplayImageOptions groupImageOptions;
	
	/**
	 * 此类主要对应  会话人物控制
	 * */
	public MessageConversationListAdapter(Context context,
			List<MessaageConversationBean> list2) {
		super(context);
		// The list is kept by reference, not copied, so changes to it show once the list is
		// refreshed.
		this.items = list2;
		mode = Mode.Normal;  //默认状态 普通状态
		// 联系人头像
		defaultImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_admin_1)
				.displayer(new RoundedBitmapDisplayer(4))
				.showImageOnLoading(R.drawable.default_admin_1)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();

		// 群组头像
		groupImageOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.messager_icon90_masstext)
				.displayer(new RoundedBitmapDisplayer(4))
				.showImageOnLoading(R.drawable.messager_icon90_masstext)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * 绑定 界面数据
	 * */
	public void bindView(ConversationViewHolder holder, int position) {
		// getItem falls back to the superclass for a null list or an out-of-range position. On
		// null the row is returned unbound and keeps whatever a recycled view held.
		MessaageConversationBean item = (MessaageConversationBean) getItem(position);
		if (item == null) {
			return;
		}
		
		//编辑模式
		if (mode == Mode.EditMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.checkBox.setChecked(item.isCheck);
			// A new listener on every bind ties the check box to this row's item, since recycled
			// views move between positions.
			holder.checkBox.setOnClickListener(new ConversationCheckListener(this, item, holder));
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		
		String groupName = "";
		// Branches are tested in order: group, negative ID, 9100, below 10000, then everyone else.
		// 9100 must come before the below-10000 test, which would otherwise take it.
		if(item.mSessionBean.isgroup==1){
			// The group record is read again on every bind.
			GroupBeanStore store = new GroupBeanStore(context);
			GroupBean bean = store.getGroupBean(item.mSessionBean.objuserid);
			if(bean!=null){
				ImageLoader.getInstance().displayImage(bean.groupicon, holder.photoView, groupImageOptions);
				
				groupName = bean.groupname;
			}else{
				holder.photoView.setImageResource(R.drawable.messager_icon90_masstext);
			}
			
			View.OnClickListener onClickListener = new GroupPhotoClickListener(this,position);
			holder.photoView.setOnClickListener(onClickListener);
		}else if (item.mSessionBean.objuserid < 0) {
			holder.photoView.setImageResource(R.drawable.messager_icon90_masssend);
			
		} else if (item.mSessionBean.objuserid == 9100) {  //系统通知
			holder.photoView.setImageResource(R.drawable.messager_icon90_xitongtongzhi);
		} else if (item.mSessionBean.objuserid < 10000) {
			holder.photoView.setImageResource(R.drawable.messager_icon90_lexunkefu);
		} else {
			ImageLoader.getInstance().displayImage(item.mSessionBean.userface, holder.photoView,defaultImageOptions);
			View.OnClickListener onClickListener = new UserPhotoClickListener(this,position);
			holder.photoView.setOnClickListener(onClickListener);
		}

		// For a group, a non-empty stored group name replaces the nickname.
		String name = item.mSessionBean.objusernick;
		if(item.mSessionBean.isgroup==1){
			if(!TextUtils.isEmpty(groupName)){
				name = groupName;
			}
		}
		
		//下面这里主要用于 被过滤词匹配的部分显示不同的颜色
		if (filterText == null || filterText.length() == 0) {  //若未过滤 则全部统一显示颜色
			String subText = item.mSessionBean.content;
			// The summary is cut to the first maxSummaryLength (15) characters, so a 20-character
			// message shows characters 0 to 14.
			if (item.mSessionBean.content.length() > maxSummaryLength) {
				subText = item.mSessionBean.content.substring(0,
						maxSummaryLength);
			}
			
			if(name!=null && name.length()!=0){
				holder.userNameView.setText(name);  //显示用户昵称
			}else{
				holder.userNameView.setText("" + item.mSessionBean.objuserid);  //昵称没有时显示ID
			}
			
			holder.userNameView.setTextColor(context
					.getResources()
					.getColorStateList(
							R.color.leuxun_pmsg_chilk_white)); // 用户名
			holder.userNameView1.setText("");   //用户名称 第一部分
			holder.userNameView2.setText("");   //用户名称 第二部分

			// objuserid 1234567890 shows no ID text.
			if(item.mSessionBean.objuserid!=1234567890){
				holder.userIdView.setText("" + item.mSessionBean.objuserid);
			}else{
				holder.userIdView.setText("");
			}
			
			holder.userIdView.setTextColor(context.getResources().getColorStateList(
					R.color.leuxun_pmsg_uster_id_chilk_white)); // 用户ID
			holder.userIdView1.setText(""); // 用户ID 第一部分
			holder.userIdView2.setText(""); // 用户ID 第二部分

			holder.subjectView.setText(subText); // 聊天摘要
			holder.subjectView.setTextColor(context.getResources().getColorStateList(
					R.color.leuxun_pmsg_text_middle_chilk_white));
			holder.subjectView1.setText("");
			holder.subjectView2.setText("");
		} else {
			// Split rule: a prefix match goes in the first view and the rest in view1. A suffix
			// match goes in view2 and the head in view1. Otherwise head, match and tail fill the
			// three views in turn. Name "abcde" with filter "cd" gives "ab", "cd", "e".
			if (name != null&& name.contains(filterText)) {  //判断昵称是否含过滤词
				int strLength = name.length();  //获取显示文字长度
				if (name.startsWith(filterText)) {  //判断是否以当前过滤词开头
					holder.userNameView.setText(filterText);
					holder.userNameView.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_text_hilight_color));

					int namelen = filterText.length();  //获取过滤词的长度
					// When the name equals the filter, only the first view holds text.
					if (namelen < name.length()) {
						holder.userNameView1.setText(name.substring(namelen));   //过滤词之后的部分
						holder.userNameView1.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_chilk_white));
					} else {
						holder.userNameView1.setText("");
					}
					holder.userNameView2.setText("");
				} else if (name.endsWith(filterText)) {   //判断是否以当前过滤词结尾
					holder.userNameView2.setText(filterText);
					holder.userNameView2.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_text_hilight_color));

					holder.userNameView1.setText(name.substring(0, strLength - filterText.length()));
					holder.userNameView1.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_chilk_white));
					holder.userNameView.setText("");
				} else {
					// Prefix and suffix matches were handled above. Here index is always above 0
					// and the match ends before the last character, so all three views get set.
					int index = name.indexOf(filterText);
					if (index != -1) {
						if (index > 0) {
							holder.userNameView.setText(name.substring(0, index));
							holder.userNameView.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_chilk_white));
						}
					}
					holder.userNameView1.setText(filterText);  //显示过滤词
					holder.userNameView1.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_text_hilight_color));
					index = index + filterText.length();
					if (index < name.length()) {  //过滤词之后的部分
						holder.userNameView2.setText(name.substring(index));   
						holder.userNameView2.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_chilk_white));
					}
				}
			} else {   //昵称不含过滤词时 统一显示一个颜色
				if(name!=null && name.length()!=0){
					holder.userNameView.setText(name);  //显示用户昵称
				}else{
					holder.userNameView.setText("" + item.mSessionBean.objuserid);  //昵称为空时 显示ID
				}
				
				holder.userNameView.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_chilk_white)); // 用户名
				holder.userNameView1.setText("");
				holder.userNameView2.setText("");
			}

			// The ID is matched as decimal text. A negative ID keeps its minus sign, but its ID
			// text is cleared further down anyway.
			String userid = ""+item.mSessionBean.objuserid;  //将用户ID转成String
			int idlength = userid.length();  //获取用户ID长度
 			if(userid!=null && userid.length()>0 && userid.contains(filterText)){  //判断ID是否含过滤词
				if(userid.startsWith(filterText)){   //判断是否是开头
					holder.userIdView.setText(filterText);    //将最开头的部分高亮显示
  					holder.userIdView.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_text_hilight_color));

					int namelen = filterText.length();
					if (namelen < idlength) {
						holder.userIdView1.setText(userid.substring(namelen));   //过滤词之后的部分
						holder.userIdView1.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_uster_id_chilk_white));
					} else {
						holder.userIdView1.setText("");
					}
					holder.userIdView2.setText("");
				}else if (userid.endsWith(filterText)) {  //判断是否是结尾
					holder.userIdView2.setText(filterText);
					holder.userIdView2.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_text_hilight_color));

					holder.userIdView1.setText(userid.substring(0, idlength-filterText.length()));  //过滤词之前的部分
					holder.userIdView1.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_uster_id_chilk_white));
					holder.userIdView.setText("");
				}else {
					int index = userid.indexOf(filterText);
					if (index != -1) {
						if (index > 0) {
							holder.userIdView.setText(userid.substring(0, index));   //用户ID的第一部分
							holder.userIdView.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_uster_id_chilk_white));
						}
					}
					holder.userIdView1.setText(filterText);  //用户ID的第二部分 即过滤词
					holder.userIdView1.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_text_hilight_color));
					index = index + filterText.length();
					if (index < userid.length()) {
						holder.userIdView2.setText(userid.substring(index));  //用户ID的第三部分
						holder.userIdView2.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_uster_id_chilk_white));
					}
				}
			}else{  //ID不含过滤词时 显示单个颜色
				if(item.mSessionBean.objuserid!=1234567890){
					holder.userIdView.setText("" + item.mSessionBean.objuserid);
				}else{
					holder.userIdView.setText("");
				}
				holder.userIdView.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_uster_id_chilk_white));
				holder.userIdView1.setText("");
				holder.userIdView2.setText("");
			}
			
			// The filter is matched against the truncated summary, so a match that crosses the
			// 15-character cut is not highlighted.
			String itemSubText = item.mSessionBean.content;
			if (item.mSessionBean.content.length() > maxSummaryLength) {
				itemSubText = item.mSessionBean.content.substring(0,
						maxSummaryLength);
			}
			int contentLength = itemSubText.length();
			if (itemSubText != null && itemSubText.contains(filterText)) {
				if (itemSubText.startsWith(filterText)) {
					holder.subjectView.setText(filterText);  //以过滤词为开头则高亮显示
					holder.subjectView.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_text_hilight_color));

					int namelen = filterText.length(); 
					if (namelen < contentLength) {
						holder.subjectView1.setText(itemSubText.substring(namelen)); //过滤词之后的部分
						holder.subjectView1.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_text_middle_chilk_white));
					} else {
						holder.subjectView1.setText("");
					}
					holder.subjectView2.setText("");
				} else if (itemSubText.endsWith(filterText)) {
					holder.subjectView2.setText(filterText);
					holder.subjectView2.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_text_hilight_color));

					holder.subjectView1.setText(itemSubText.substring(0, contentLength - filterText.length()));
					holder.subjectView1.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_text_middle_chilk_white));
					holder.subjectView.setText("");
				} else {
					int index = itemSubText.indexOf(filterText);
					if (index != -1) {
						if (index > 0) {
							holder.subjectView.setText(itemSubText.substring(0, index));
							holder.subjectView.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_text_middle_chilk_white));
						}
					}
					holder.subjectView1.setText(filterText);
					holder.subjectView1.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_text_hilight_color));
					index = index + filterText.length();
					if (index < itemSubText.length()) {
						holder.subjectView2.setText(itemSubText.substring(index));
						holder.subjectView2.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_text_middle_chilk_white));
					}
				}
			} else {
				holder.subjectView.setText(itemSubText);
				holder.subjectView.setTextColor(context.getResources().getColorStateList(R.color.leuxun_pmsg_text_middle_chilk_white));
				holder.subjectView1.setText("");
				holder.subjectView2.setText("");
			}
		}

		if (item.mSessionBean.msgcount > 0) {
			holder.unreadNumView.setVisibility(View.VISIBLE);
			holder.unreadNumView.setText("" + item.mSessionBean.msgcount);
		} else {
			holder.unreadNumView.setVisibility(View.GONE);
		}
		
		// 群发会话不显示用户ID
		if (item.mSessionBean.objuserid < 0) {
			holder.userIdView.setText("");
			holder.userIdView1.setText("");
			holder.userIdView2.setText("");
		}
		SimpleDateFormat sdf = null;
		try {
			// kk is the hour from 1 to 24, so midnight shows as 24. A formatting failure is
			// ignored, and the date view keeps its previous text.
			sdf = new SimpleDateFormat("MM/dd kk:mm");
			String date = sdf.format(item.mSessionBean.updatetime);
			holder.dateView.setText(date.toString());
		} catch (Exception ex) {
		}
		
		// This also overrides the summary set above, so ID 9100 never shows one.
		if (item.mSessionBean.objuserid == 9100) {  //用户ID为9100 (系统消息时 不显示信息摘要)
			holder.subjectView.setText("");
			holder.subjectView1.setText("");
			holder.subjectView2.setText("");
		}
	}

	/**
	 * 设置过滤文字
	 * */
	public void setFilterText(String filter) {
		filterText = filter;
	}

	@Override
	public int getCount() {
		// A null list hands count and items to the superclass.
		return items != null ? items.size() : super.getCount();
	}

	@Override
	public Object getItem(int position) {
		return items != null && position < items.size() && position >= 0 ? items
				.get(position) : super.getItem(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * 加载会话列表项
	 * */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A new holder is built on every call, and views are looked up again for both new and
		// recycled rows; only the inflate step differs.
		ConversationViewHolder holder = new ConversationViewHolder(this);
		try{
			if (view == null) {
				view = inflater.inflate(R.layout.solrano_pmsg_message_coversation_list_item,null);
				
				// 查找出选择框
				holder.checkBox = (CheckBox) view.findViewById(R.id.message_check_view_id);
				
				// 查找出用户头像
				holder.photoView = (ImageView) view.findViewById(R.id.message_photo_id);

				// 查找出未读数量
				holder.unreadNumView = (TextView) view.findViewById(R.id.message_unread_num_id);

				// 查找出用户名
				holder.userNameView = (TextView) view.findViewById(R.id.message_user_name_id);

				// 用户名称 第一部分(用来颜色显示)
				holder.userNameView1 = (TextView) view.findViewById(R.id.message_user_name_id_1);

				// 用户名称 第二部分（用来颜色显示）
				holder.userNameView2 = (TextView) view.findViewById(R.id.message_user_name_id_2);

				// 查找出用户ID
				holder.userIdView = (TextView) view.findViewById(R.id.message_user_id);

				// 用户ID 第一部分（显示时 被过滤字段设置）
				holder.userIdView1 = (TextView) view.findViewById(R.id.message_user_id_1);

				// 用户ID 第二部分
				holder.userIdView2 = (TextView) view.findViewById(R.id.message_user_id_2);
				
				// 查找出对话的摘要
				holder.subjectView = (TextView) view.findViewById(R.id.message_subject_id);

				// 信息摘要 第一部分 （显示时被过滤字段设置） 
				holder.subjectView1 = (TextView) view.findViewById(R.id.message_subject_id_1);

				// 信息摘要 第二部分 （显示时被过滤字段设置）
				holder.subjectView2 = (TextView) view.findViewById(R.id.message_subject_id_2);

				// 查找出会话的日期
				holder.dateView = (TextView) view.findViewById(R.id.message_date_id);
				
				// 查找出会话图片
				holder.pictureView = (ImageView) view.findViewById(R.id.message_coversation_pic_id);
				
				
				
			}else{
				// 查找出选择框
				holder.checkBox = (CheckBox) view.findViewById(R.id.message_check_view_id);

				// 查找出用户头像
				holder.photoView = (ImageView) view.findViewById(R.id.message_photo_id);

				// 查找出未读数量
				holder.unreadNumView = (TextView) view.findViewById(R.id.message_unread_num_id);

				// 查找出用户名
				holder.userNameView = (TextView) view.findViewById(R.id.message_user_name_id);

				// 用户名称 第一部分(用来颜色显示)
				holder.userNameView1 = (TextView) view.findViewById(R.id.message_user_name_id_1);

				// 用户名称 第二部分（用来颜色显示）
				holder.userNameView2 = (TextView) view.findViewById(R.id.message_user_name_id_2);

				// 查找出用户ID
				holder.userIdView = (TextView) view.findViewById(R.id.message_user_id);

				// 用户ID 第一部分（显示时 被过滤字段设置）
				holder.userIdView1 = (TextView) view.findViewById(R.id.message_user_id_1);

				// 用户ID 第二部分
				holder.userIdView2 = (TextView) view.findViewById(R.id.message_user_id_2);
				
				// 查找出对话的摘要
				holder.subjectView = (TextView) view.findViewById(R.id.message_subject_id);

				// 信息摘要 第一部分 （显示时被过滤字段设置） 
				holder.subjectView1 = (TextView) view.findViewById(R.id.message_subject_id_1);

				// 信息摘要 第二部分 （显示时被过滤字段设置）
				holder.subjectView2 = (TextView) view.findViewById(R.id.message_subject_id_2);

				// 查找出会话的日期
				holder.dateView = (TextView) view.findViewById(R.id.message_date_id);
				
				// 查找出会话图片
				holder.pictureView = (ImageView) view.findViewById(R.id.message_coversation_pic_id);
			}
		}catch (Exception e) {
			e.printStackTrace();
			// A lookup failure returns the view without binding it.
			return view;
		}
		
		try{
			// A binding failure is logged, and the row is shown as far as it was bound.
			bindView(holder, position);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

}
