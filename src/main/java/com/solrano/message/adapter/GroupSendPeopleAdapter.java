/*
 * Lists the recipients of a group send, each row showing an avatar loaded through Universal Image
 * Loader and a nickname. getView inflates or reuses a row whose avatar and nickname views sit in a
 * GroupPeopleViewHolder kept as the view tag. bindView then fills them from the GroupSendBean at
 * that position. The display options are built once in the constructor and apply to every avatar
 * load.
 */
package com.solrano.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.bean.GroupSendBean;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Layout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

public class GroupSendPeopleAdapter extends BaseMessageAdapter {
    private List<GroupSendBean> groupSends = null;
    
    private DisplayImageOptions displayOptions;
    
    public GroupSendPeopleAdapter(Context context, List<GroupSendBean> groupSends) {
        super(context);
        this.groupSends = groupSends;
        // The same placeholder drawable shows while loading and when userface is empty. Bitmaps
        // are cached in memory and on disk and drawn with corners rounded by 4 pixels.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(Drawable2.default_admin_1).showImageOnLoading(Drawable2.default_admin_1)
                .cacheInMemory(true).displayer(new RoundedBitmapDisplayer(4)).cacheOnDisk(true)
                .build();
    }
    
    @Override
    public int getCount() {
        return groupSends != null ? groupSends.size() : super.getCount();
    }
    
    @Override
    public Object getItem(int position) {
        // Positions outside 0..size-1 fall through to the base adapter instead of indexing the
        // list.
        if (groupSends != null && position > -1 && position < groupSends.size()) {
            return groupSends.get(position);
        }
        return super.getItem(position);
    }
    
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupPeopleViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new GroupPeopleViewHolder();
            convertView = inflater.inflate(
                    Layout.solrano_pmsg_message_send_groups_list_people_item,
                    null);
            viewHolder.headView = (ImageView) convertView.findViewById(Id.message_groups_people_head_id);
            viewHolder.nickView = (TextView) convertView.findViewById(Id.message_nickname_send_group_id);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (GroupPeopleViewHolder) convertView.getTag();
            // Views are looked up again on reuse, so the holder always refers to this row's
            // children.
            viewHolder.headView = (ImageView) convertView.findViewById(Id.message_groups_people_head_id);
            viewHolder.nickView = (TextView) convertView.findViewById(Id.message_nickname_send_group_id);
        }
        bindView(viewHolder, position);
        return convertView;
    }
    
    public void bindView(GroupPeopleViewHolder holder, int position) {
        if (holder != null) {
            GroupSendBean sendGroup = (GroupSendBean) getItem(position);
            if (sendGroup != null) {
                ImageLoader.getInstance().displayImage(sendGroup.userface, holder.headView, displayOptions);
                String nick = sendGroup.nick;
                // Only a null or empty nick falls back, so a nick made of spaces is shown as it
                // is. For example, nick "" with userid 1024 shows "1024".
                if (nick != null && !TextUtils.isEmpty(nick)) {
                    holder.nickView.setText(nick);
                }
                else {
                    holder.nickView.setText(sendGroup.userid + "");
                }
            }
        }
    }
}
