/*
 * Binds a list of MessageUserBean entries to conversation rows showing an avatar, unread count,
 * nickname and user id, with an optional check box. getView builds a fresh MessageUserViewHolder
 * on every call, looks up the row's views, and passes the holder to bindView. bindView fills the
 * views from the bean's mMessageUser record. The mode given to the constructor decides whether
 * check boxes appear, and tapping one writes straight back into the bean's isCheck, so the
 * selection lives in the list the caller passed in.
 */
package com.solrano.message.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.message.entity.MessageUserBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 用户消息列表
 * 
 * 
 */
public class MessageUserAdapter extends BaseMessageAdapter {
    /**
     * Shared with the caller, so isCheck changes made here are visible through it.
     */
    private List<MessageUserBean> messageUsers = null;
    private DisplayImageOptions displayOptions;
    /**
     * Fixed at construction; only EditMode shows check boxes.
     */
    private MessageUserAdapter$Mode mode;
    
    /**
     * Protected, so it is called from within this package or from a subclass.
     */
    protected MessageUserAdapter(Context context, List<MessageUserBean> messageUsers,
            DisplayImageOptions displayOptions, MessageUserAdapter$Mode mode) {
        super(context);
        this.messageUsers = messageUsers;
        this.displayOptions = displayOptions;
        this.mode = mode;
    }
    
    @Override
    public int getCount() {
        // Unlike the sibling adapters, a null list yields 0 rows without asking the base adapter.
        return messageUsers != null ? messageUsers.size() : 0;
    }
    
    @Override
    public Object getItem(int position) {
        if (messageUsers != null && position < messageUsers.size() && position >= 0) {
            return messageUsers.get(position);
        }
        return super.getItem(position);
    }
    
    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids follow the row's place in the list rather
        // than the user.
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is never stored as the view tag, so views are found again on each call,
        // whether the row was inflated or reused.
        MessageUserViewHolder viewHolder = new MessageUserViewHolder(this);
        if (convertView == null) {
            convertView = inflater.inflate(Layout.solrano_pmsg_message_user_list_item, null);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(Id.message_check_view_id);
            viewHolder.photoView = (ImageView) convertView.findViewById(Id.message_photo_id);
            viewHolder.unreadView = (TextView) convertView.findViewById(Id.message_unread_num_id);
            viewHolder.nameView = (TextView) convertView.findViewById(Id.message_user_name_id);
            viewHolder.userIdView = (TextView) convertView.findViewById(Id.message_user_id);
            viewHolder.itemView = convertView.findViewById(Id.message_user_item_id);
        }
        else {
            viewHolder.checkBox = (CheckBox) convertView.findViewById(Id.message_check_view_id);
            viewHolder.photoView = (ImageView) convertView.findViewById(Id.message_photo_id);
            viewHolder.unreadView = (TextView) convertView.findViewById(Id.message_unread_num_id);
            viewHolder.nameView = (TextView) convertView.findViewById(Id.message_user_name_id);
            viewHolder.userIdView = (TextView) convertView.findViewById(Id.message_user_id);
            viewHolder.itemView = convertView.findViewById(Id.message_user_item_id);
        }
        bindView(viewHolder, position);
        return convertView;
    }
    
    public void bindView(final MessageUserViewHolder holder, int position) {
        final MessageUserBean messageUserBean = (MessageUserBean) getItem(position);
        if (messageUserBean != null) {
            // The row whose userid matches the logged-in UserInfo.userId gets a different
            // background from every other row.
            if (UserInfo.userId == messageUserBean.mMessageUser.userid) {
                holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(
                        Drawable2.leuxun_pmsg_message_user_item_drawable));
            }
            else {
                holder.itemView.setBackgroundDrawable(context.getResources().getDrawable(
                        Drawable2.leuxun_pmsg_message_user_list_item_bg_drawable));
            }
            
            if (mode == MessageUserAdapter$Mode.EditMode) {
                // In edit mode, the entry whose mainuserid equals its userid gets no check box and
                // so cannot be selected.
                if (messageUserBean.mMessageUser.mainuserid == messageUserBean.mMessageUser.userid) {
                    holder.checkBox.setVisibility(View.GONE);
                }
                else {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    // setChecked does not fire the OnClickListener, so restoring the state on a
                    // recycled row writes nothing back. Only a user tap copies the new state into
                    // isCheck.
                    holder.checkBox.setChecked(messageUserBean.isCheck);
                    holder.checkBox.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            messageUserBean.isCheck = holder.checkBox.isChecked();
                        }
                    });
                    
                }
                
            }
            else {
                holder.checkBox.setVisibility(View.GONE);
            }
            // For example, msgcount 7 shows "7"; zero or a negative count hides the badge.
            if (messageUserBean.mMessageUser.msgcount > 0) {
                holder.unreadView.setVisibility(View.VISIBLE);
                holder.unreadView.setText("" + messageUserBean.mMessageUser.msgcount + "");
            }
            else {
                holder.unreadView.setVisibility(View.GONE);
            }
            holder.nameView.setText(messageUserBean.mMessageUser.nick);
            holder.userIdView.setText(messageUserBean.mMessageUser.userid + "");
            
            // After an OutOfMemoryError, clearMemoryCache() is called and the same load is retried once. A second
            // error is not caught and leaves getView.
            try {
                ImageLoader.getInstance().displayImage(messageUserBean.mMessageUser.userface, holder.photoView, displayOptions);
            }
            catch (OutOfMemoryError e) {
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().displayImage(messageUserBean.mMessageUser.userface, holder.photoView, displayOptions);
                e.printStackTrace();
            }
        }
    }
}
