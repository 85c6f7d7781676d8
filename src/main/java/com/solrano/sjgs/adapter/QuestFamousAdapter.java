/*
 * Adapter for a ranked list of users that shows each user's nick, score and avatar, with badge
 * graphics for the first three places and plain numbers after that. Each newly inflated row gets a
 * Holder, which creates a HomeListItemBean for its avatar and registers it in
 * homeListItemBeanList. refreshview then rebinds that holder to a row's position and image URL.
 * Avatar loading is deferred: unless autoLoadFirstPageImgs is set, images start only when the
 * caller runs startLoadLimitItems, which loads only the beans whose position lies near the visible
 * range. Tapping a row asks for login and then opens that other user's profile.
 */
package com.solrano.sjgs.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.sjgs.BaseActivity;
import com.solrano.sjgs.MyselfOtherAct;
import com.solrano.sjgs.R;
import com.solrano.sjgs.bean.HomeListItemBean;
import com.solrano.sjgslib.bean.PhoneUserTopBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class QuestFamousAdapter extends BaseAdapter {

    private BaseActivity act;
    private LayoutInflater mInflater;
    private List<PhoneUserTopBean> list = null;
    private ListView listview;
    private ExecutorService pool;
    private boolean autoLoadFirstPageImgs = false;// 一开始滚动时,是否自动加载图片,默认不加载图片
    /**
     * Holds one entry per created Holder, not one per data row. It grows only when a new view is
     * inflated, because recycled views reuse their holder and bean.
     */
    private List<HomeListItemBean> homeListItemBeanList = new ArrayList<HomeListItemBean>();


    public QuestFamousAdapter(BaseActivity act, ListView _listview, ExecutorService _pool) {
        super();
        this.act = act;
        this.listview = _listview;
        this.pool = _pool;
        mInflater = (LayoutInflater) this.act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the caller's list instance, so add and remove change it directly. None of the mutators
     * notify the view, so update must follow them.
     */
    public void setList(List<PhoneUserTopBean> _list) {
        this.list = _list;
    }

    public void update() {
        super.notifyDataSetChanged();
    }

    /**
     * Null items are dropped, and nothing is added until setList has supplied a list.
     */
    public void add(PhoneUserTopBean info) {
        if (this.list != null && info != null)
            this.list.add(info);
    }

    public void add(List<PhoneUserTopBean> _list) {
        if (_list == null || _list.size() <= 0 || this.list == null)
            return;
        for (PhoneUserTopBean info : _list) {
            this.add(info);
        }
    }

    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public PhoneUserTopBean getItem(int position) {
        // Relies on getCount returning 0 for a null list, so the view never asks for an item in
        // that case.
        return this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Holder holder;
        // A view is inflated only when none is recycled. A recycled view keeps its Holder, bean
        // and click listener, and is only rebound below.
        if (convertView == null) {
            convertView = this.mInflater.inflate(R.layout.sjgs_quest_famous_item, null);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        PhoneUserTopBean info = this.getItem(position);
        holder.refreshview(info, position);
        return convertView;
    }

    public void remove(int position) {
        if (this.list != null)
            this.list.remove(position);
    }

    private class Holder {
        TextView num_star;
        TextView num_only;
        TextView replys;
        TextView author;
        ImageView useravatar;

        HomeListItemBean homeListItemBean;

        /**
         * Current row data, replaced on every rebind so the click listener opens the user now
         * shown.
         */
        PhoneUserTopBean info;

        int position;

        public Holder(View v) {

            this.replys = (TextView) v.findViewById(R.id.sjgs_quest_famous_answer_num_text);
            this.author = (TextView) v.findViewById(R.id.sjgs_quest_famous_nick_text);

            this.num_star = (TextView) v.findViewById(R.id.sjgs_quest_famous_num_text);
            this.num_only = (TextView) v.findViewById(R.id.sjgs_quest_famous_num_text_2);

            this.useravatar = (ImageView) v.findViewById(R.id.sjgs_quest_famous_head_img);
            homeListItemBean = new HomeListItemBean(act);
            // position is still 0 here; refreshview, called right after in getView, sets the real
            // value before any load window reads it.
            homeListItemBean.setPool(pool).setImgviews(new ImageView[]{useravatar}).setPosition(position);

            homeListItemBeanList.add(homeListItemBean);

            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        // The profile opens only for a logged-in user, and only when the row is
                        // not that user's own.
                        boolean isLogined = act.initLogin().requireLogin(1);
                        if (isLogined) {
                            if (info.userid != UserInfo.userId) {// 如果不是自己，可以跳转
                                Intent intent = new Intent(act, MyselfOtherAct.class);
                                intent.putExtra("userid", info.userid);
                                intent.putExtra("nick", info.nick);
                                intent.putExtra("avatar", info.headimg);
                                intent.putExtra("ismyself", false);
                                act.startActivity(intent);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        public void refreshview(PhoneUserTopBean info, final int position) {
            this.info = info;
            this.position = position;

            this.author.setText(info == null ? "" : info.nick);
            this.replys.setText(info == null ? "" : info.score + "");

            // Ranks are 1-based. Positions 0, 1 and 2 show 1, 2 and 3 on num_star with the
            // matching badge drawable. A later position such as 4 hides num_star and shows 5 on
            // num_only.
            if (position > 2) {
                this.num_only.setText((position + 1) + "");
                this.num_star.setVisibility(View.INVISIBLE);
                this.num_only.setVisibility(View.VISIBLE);
            } else if (position == 0) {
                this.num_star.setText((position + 1) + "");
                this.num_star.setVisibility(View.VISIBLE);
                this.num_only.setVisibility(View.INVISIBLE);
                // Failures while setting the badge, out-of-memory included, are caught and
                // ignored.
                try {
                    num_star.setBackgroundResource(R.drawable.famouser_ico_no1);
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                }
            } else if (position == 1) {
                this.num_star.setText((position + 1) + "");
                this.num_star.setVisibility(View.VISIBLE);
                this.num_only.setVisibility(View.INVISIBLE);
                try {
                    num_star.setBackgroundResource(R.drawable.famouser_ico_no2);
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                }
            } else if (position == 2) {
                this.num_star.setText((position + 1) + "");
                this.num_star.setVisibility(View.VISIBLE);
                this.num_only.setVisibility(View.INVISIBLE);
                try {
                    num_star.setBackgroundResource(R.drawable.famouser_ico_no3);
                } catch (Exception e) {
                } catch (OutOfMemoryError e) {
                }
            }

            try{
                if (info != null && !TextUtils.isEmpty(info.headimg)) {
                    // Giving the bean this row's position and URL and clearing its initial bitmap
                    // prepares it for startLoadLimitItems. It loads at once only when
                    // autoLoadFirstPageImgs is on.
                    homeListItemBean.setPosition(position).setUrls(new String[] {info.headimg}).clearInitialBitmap();
                    if (autoLoadFirstPageImgs) {
                        homeListItemBean.startLoadOneItem();
                    }
                } else {
                    // Keeps this row out of the load window in startLoadLimitItems.
                    homeListItemBean.setPosition(-1);
                    useravatar.setImageResource(R.drawable.picture_default_small_img);
                }
            }catch (OutOfMemoryError e) {
                e.printStackTrace();
            }catch (Exception e2) {
            }

        }
    }

    /**
     * 根据需要加载对应的图片,如果每张图都加载的话,内存不够.
     *
     * @param listview
     */
    public void startLoadLimitItems(ListView listview) {
        try {
            if (listview == null || homeListItemBeanList.size() <= 0)
                return;
            // The window reaches two rows past each side of the visible range. For example, first
            // 5 and last 10 give 3 to 12; with 11 rows, end is cut to 10.
            int start = listview.getFirstVisiblePosition() - 2;// 从前往后各扩展两位
            int end = listview.getLastVisiblePosition() + 2;// 从前往后各扩展两位
            if (start < 0) {
                start = 0;
            }
            // start is kept at 0 or above and end below the list size. With a null list, end keeps
            // the visible-plus-two value.
            if ((list != null) && (end >= list.size())) {
                end = list.size() - 1;
            }
            for (HomeListItemBean item : homeListItemBeanList) {
                System.out.println("startLoadLimitItems----------------------position-" + item.position + "  | start " + start + "  end:" + end);
                if (item != null) {
                    try {
                        // Each bean is matched by the position from its last bind. A failure in
                        // one load is printed and the loop carries on with the rest.
                        if ((item.position >= start) && (item.position <= end)) {
                            System.out.println("startLoadLimitItems-----------------------" + item.position);
                            item.startLoadOneItem();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置滚动时,是否第一次加载图片
     *
     * @param autoLoad
     */
    public void setAutoLoadFirstPageImgs(boolean autoLoad) {
        this.autoLoadFirstPageImgs = autoLoad;
    }
}
