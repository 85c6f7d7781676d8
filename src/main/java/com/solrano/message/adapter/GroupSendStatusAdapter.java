/*
 * Shows the per-recipient delivery status of a group message, one row per GroupSendMessageBean.
 * getView inflates or reuses a row, gathers its nickname, failure, status text and resend views
 * into a SendStatusViewHolder stored as the tag, and hands it to bindView. bindView picks a layout
 * from the bean's sendstate. For state -1, while the network is up, it attaches a
 * ResendClickListener that tries the send again.
 */
package com.solrano.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.solrano.message.util.MessageUtils;
import com.solrano.message.lexunframemessageback.bean.GroupSendMessageBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.util.List;

public class GroupSendStatusAdapter extends BaseMessageAdapter {
    /**
     * May be null; counting and lookup then defer to BaseMessageAdapter.
     */
    private List<GroupSendMessageBean> sendMessages = null;
    
    public GroupSendStatusAdapter(Context context, List<GroupSendMessageBean> sendMessages) {
        super(context);
        this.sendMessages = sendMessages;
    }
    
    @Override
    public int getCount() {
        return sendMessages != null ? sendMessages.size() : super.getCount();
    }
    
    @Override
    public Object getItem(int position) {
        if (sendMessages != null && position > -1 && position < sendMessages.size()) {
            return sendMessages.get(position);
        }
        return super.getItem(position);
    }
    
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SendStatusViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(Layout.solrano_pmsg_message_list_see_status_item, null);
            viewHolder = new SendStatusViewHolder();
            viewHolder.nickView = (TextView) convertView.findViewById(Id.message_nickname_send_group_id);
            viewHolder.failView = (TextView) convertView.findViewById(Id.message_send_group_ico_fail);
            viewHolder.sendTextView = (TextView) convertView.findViewById(Id.message_send_groups_send_text);
            viewHolder.resendButton = (Button) convertView.findViewById(Id.message_send_groups_resend_id);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (SendStatusViewHolder) convertView.getTag();
            // All four views are looked up again on reuse, so the holder refers to this row's
            // children.
            viewHolder.nickView = (TextView) convertView.findViewById(Id.message_nickname_send_group_id);
            viewHolder.failView = (TextView) convertView.findViewById(Id.message_send_group_ico_fail);
            viewHolder.sendTextView = (TextView) convertView.findViewById(Id.message_send_groups_send_text);
            viewHolder.resendButton = (Button) convertView.findViewById(Id.message_send_groups_resend_id);
        }
        bindView(viewHolder, position);
        return convertView;
    }
    
    /**
     * If getItem yields null, the row keeps the contents it last showed.
     */
    public void bindView(final SendStatusViewHolder holder, int position) {
        GroupSendMessageBean messageBean = (GroupSendMessageBean) getItem(position);
        if (messageBean != null) {
            // The display name falls back to the numeric userid when nick is null or only
            // whitespace. For example, nick "  " with userid 52 becomes "52".
            String nick = messageBean.nick;
            if (nick == null || TextUtils.isEmpty(nick.trim())) {
                nick = messageBean.userid + "";
            }
            
            // Each branch sets the visibility of all four views because rows are recycled. Without
            // that, a row that last showed state -1 would keep its failure text and resend button.
            if (messageBean.sendstate == 3) {
                holder.nickView.setVisibility(View.VISIBLE);
                holder.nickView.setText(nick);
                holder.failView.setVisibility(View.INVISIBLE);
                holder.resendButton.setVisibility(View.GONE);
                holder.sendTextView.setVisibility(View.VISIBLE);
                holder.sendTextView.setText(Strings.message_send_success_label);
            }
            else if (messageBean.sendstate == 1) {
                holder.nickView.setVisibility(View.VISIBLE);
                holder.nickView.setText(nick);
                holder.sendTextView.setVisibility(View.VISIBLE);
                // State 1 shows message_send_status_label_2 and state 2 shows
                // message_send_status_label_1, so the label numbers are crossed relative to the
                // states.
                holder.sendTextView.setText(Strings.message_send_status_label_2);
                holder.failView.setVisibility(View.INVISIBLE);
                holder.resendButton.setVisibility(View.GONE);
            }
            else if (messageBean.sendstate == 2) {
                holder.nickView.setVisibility(View.VISIBLE);
                holder.nickView.setText(nick);
                holder.sendTextView.setVisibility(View.VISIBLE);
                holder.sendTextView.setText(Strings.message_send_status_label_1);
                holder.failView.setVisibility(View.INVISIBLE);
                holder.resendButton.setVisibility(View.GONE);
            }
            else if (messageBean.sendstate == -2) {// 拒绝发送消息
                // The name row is hidden here, and the whole message goes into the failure view
                // instead.
                holder.nickView.setVisibility(View.GONE);
                holder.sendTextView.setVisibility(View.GONE);
                holder.failView.setVisibility(View.VISIBLE);
                // Without an errormsg, the text is the name followed by the message_refuse_label
                // string, for example "52" plus that label.
                if (messageBean.errormsg == null || TextUtils.isEmpty(messageBean.errormsg)) {
                    holder.failView.setText(nick + context.getString(Strings.message_refuse_label));
                }
                else {
                    holder.failView.setText(messageBean.errormsg);
                }
                // Clears the left icon that a state -1 binding may have left on this recycled
                // view.
                holder.failView.setCompoundDrawablesWithIntrinsicBounds(null, null, null,
                        null);
                holder.resendButton.setVisibility(View.GONE);
            }
            else if (messageBean.sendstate == -1) {// 发送失败
                holder.nickView.setVisibility(View.VISIBLE);
                holder.nickView.setText(nick);
                holder.sendTextView.setVisibility(View.GONE);
                holder.failView.setVisibility(View.VISIBLE);
                holder.failView.setText(Strings.message_send_failure_label);
                holder.failView.setCompoundDrawablesWithIntrinsicBounds(context.getResources()
                        .getDrawable(Drawable2.messager_fasongfall), null,
                        null, null);
                
                // The resend button is offered only while MessageUtils reports a network. A fresh
                // listener bound to this bean replaces any listener left from an earlier row.
                if (MessageUtils.isNetworkAvailable(context)) {
                    holder.resendButton.setVisibility(View.VISIBLE);
                    holder.resendButton.setOnClickListener(new ResendClickListener(this, messageBean));
                }
                else {
                    holder.resendButton.setVisibility(View.GONE);
                }
            }
            else {
                // Any other sendstate value, such as 0, shows message_sending_label.
                holder.nickView.setVisibility(View.VISIBLE);
                holder.nickView.setText(nick);
                holder.sendTextView.setVisibility(View.VISIBLE);
                holder.sendTextView.setText(Strings.message_sending_label);
                holder.failView.setVisibility(View.INVISIBLE);
                holder.resendButton.setVisibility(View.GONE);
            }
        }
    }
}
