/*
 * Lists topic push notifications, showing an icon, a title and a description for each
 * TopicPushBean. Unlike the other adapters here, it extends BaseAdapter directly, inflates with a
 * LayoutInflater from its own context, and indexes the list with no null or range checks. getView
 * reuses the TopicPushViewHolder kept in a recycled row's tag, so views are looked up only when a
 * row is first inflated.
 */
package com.solrano.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.common.utils.BitmapUtils;
import com.solrano.message.lexunframemessageback.bean.TopicPushBean;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicPushAdapter extends BaseAdapter {
    /**
     * Public and read on every getCount and getView call, so it always reflects the list's current
     * contents.
     */
    public List<TopicPushBean> topicPushes;
    public Context context;
    
    public TopicPushAdapter(Context context, List<TopicPushBean> topics) {
        this.topicPushes = topics;
        this.context = context;
    }
    
    @Override
    public int getCount() {
        // Writes the count to standard output on every call.
        System.out.println(topicPushes.size() + "  =getCount.......");
        return topicPushes.size();
    }
    
    @Override
    public Object getItem(int position) {
        return topicPushes.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        System.out.println(position + "  getview.......");
        
        TopicPushViewHolder holder;
        if (convertView != null) {
            holder = (TopicPushViewHolder) convertView.getTag();
        }
        else {
            // The holder keeps five views, but contentView and timeView are always hidden further
            // down.
            convertView = LayoutInflater.from(context).inflate(Layout.solrano_pmsg_rely_item, null);
            holder = new TopicPushViewHolder(this);
            holder.headView = (ImageView) convertView.findViewById(Id.flea_market_details_use_head);
            holder.nickView = (TextView) convertView.findViewById(Id.flea_market_details_use_nick);
            holder.replyView = (TextView) convertView.findViewById(Id.flea_goods_message_rly);
            holder.contentView = (TextView) convertView.findViewById(Id.flea_goods_message_content);
            holder.timeView = (TextView) convertView.findViewById(Id.flea_goods_message_time);
            convertView.setTag(holder);
        }
        
        TopicPushBean push = topicPushes.get(position);
        if (push != null) {
            // TextUtils.isEmpty treats null and "" alike, so either one falls back to the bundled
            // icon. A non-empty ico is loaded with ImageLoader's default options.
            if (!TextUtils.isEmpty(push.ico)) {
                ImageLoader.getInstance().displayImage(push.ico, holder.headView);
            }
            else {
                try {
                    // If readBitmap throws, decodeBitmap loads the same drawable as a second
                    // attempt.
                    holder.headView.setImageBitmap(BitmapUtils.readBitmap(context, Drawable2.messager_ico120_tip));
                }
                catch (Exception e) {
                    holder.headView.setImageBitmap(BitmapUtils.decodeBitmap(context, Drawable2.messager_ico120_tip));
                    e.printStackTrace();
                }
            }
            
            holder.nickView.setText(push.topictitle);
            holder.replyView.setText(push.topicdes);
            // Both views are hidden on every bind, so a recycled row never shows old content or
            // time.
            holder.contentView.setVisibility(View.GONE);
            holder.timeView.setVisibility(View.GONE);
        }
        
        return convertView;
    }
    
}
