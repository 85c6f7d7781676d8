/*
 * Supplies two page views to a ViewPager; both are inflated once in the constructor from the
 * host's inflater and then reused.
 */
package com.solrano.message.chatroom;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.solrano.sjgsparts.Layout;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天室消息视图分页适配器
 * 
 */
public class ChatRoomMessagePagerAdapter extends PagerAdapter {

    /**
     * 宿主
     */
    final ChatRoomChatDetailAct activity;

    /**
     * 分页视图列表
     */
    public List<View> views = null;

    /**
     * 构造函数
     * 
     * @param activity
     *            宿主
     */
    public ChatRoomMessagePagerAdapter(ChatRoomChatDetailAct activity) {
        super();
        this.activity = activity;

        // 初始化视图列表
        views = new ArrayList<View>() {

            /**
             * 添加页
             * 
             * @param page
             *            视图页
             */
            @Override
            public boolean add(View page) {
                return super.add(page);
            }
        };

        /** 设置页 0 **/
        View viewOne = activity.inflater.inflate(Layout.solrano_pmsg_message_add_detail, null);
        views.add(viewOne);

        /** 设置页 1 **/
        View viewTwo = activity.inflater.inflate(Layout.solrano_pmsg_meessage_add_detail_1, null);
        views.add(viewTwo);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object view) {
        ((ViewPager) container).removeView((View) view);
    }

    /**
     * The count is fixed at 2 and must match the two views added in the constructor, or
     * instantiateItem would index past the end of the list.
     */
    @Override
    public int getCount() {
        // 返回页的个数
        return 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // 生成滑动视图，并将其加入ViewPager容器
        View view = views.get(position);
        // The cached view is added here and removed in destroyItem; it has to be removed before it
        // is added again, because a view can have only one parent.
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so an identity comparison is enough.
        return view == object;
    }
}
