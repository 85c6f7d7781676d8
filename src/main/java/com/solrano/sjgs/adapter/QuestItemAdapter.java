/*
 * Adapter for a fixed grid of question-section entries. Each cell shows an image and caption from
 * a RequestItemBean and is sized as a square, so that the cells together span the width value
 * taken from SystemUtil.getDeviceInfo. Clicks are routed by the cell's position, and each one
 * starts an activity: ask a question (after login), my questions, answer search or the expert
 * list.
 */
package com.solrano.sjgs.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.common.user.UserInfo;
import com.solrano.common.util.PrefsUtil;
import com.solrano.login.utils.LoginHelper;
import com.solrano.sendtopic.WriteTopicActivity;
import com.solrano.sjgs.BaseApplication;
import com.solrano.sjgs.MyQuestionAct;
import com.solrano.sjgs.QuestionFamousAct;
import com.solrano.sjgs.R;
import com.solrano.sjgs.SearchAnswerAct;
import com.solrano.sjgs.bean.RequestItemBean;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.util.List;

public class QuestItemAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater mInflater;
    private List<RequestItemBean> list;
    /**
     * First value from getDeviceInfo, left at 0 when that array is null or empty. Holder divides
     * it among the cells.
     */
    private int screemW;

    public QuestItemAdapter(Context _context) {
        this.context = _context;
        this.mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int[] size = SystemUtil.getDeviceInfo(context);
        if (size != null && size.length > 0) {
            screemW = size[0];
        }
    }

    public void setList(List<RequestItemBean> _list) {
        this.list = _list;

    }

    public void update() {
        super.notifyDataSetChanged();
    }

    public void add(RequestItemBean info) {
        if (this.list != null)
            this.list.add(info);
    }

    public void add(List<RequestItemBean> _list) {
        if (_list == null || _list.size() <= 0 || this.list == null)
            return;
        for (RequestItemBean info : _list) {
            this.add(info);
        }
    }

    @Override
    public int getCount() {
        return this.list == null ? 0 : this.list.size();
    }

    @Override
    public RequestItemBean getItem(int position) {
        // Returns null for a null or empty list, and getView then leaves the cell's views as they
        // were.
        return list != null && list.size() > 0 ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            // Inflating against the parent without attaching it gives the root its layout params,
            // which Holder then resizes.
            convertView = mInflater.inflate(R.layout.sjgs_question_head_grid_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Set on every bind, so a recycled cell's click follows the position it now shows rather
        // than the one it was created for.
        holder.position = position;

        RequestItemBean info = getItem(position);
        if (info != null) {
            try {
                // Drawable failures, out-of-memory included, are ignored, and the caption is still
                // set.
                holder.img.setBackgroundResource(info.imgResId);
            } catch (Exception e) {

            } catch (OutOfMemoryError e) {
            }
            holder.text.setText(info.destext);
        }
        return convertView;
    }

    public class Holder {
        final ImageView img;
        final TextView text;

        int position;

        public Holder(View v) {
            img = (ImageView) v.findViewById(R.id.sjgs_question_grid_item_img);
            text = (TextView) v.findViewById(R.id.sjgs_question_grid_item_text);

            ViewGroup.LayoutParams params = v.getLayoutParams();
            // Cell size is fixed when the holder is created, using the list size at that moment: a
            // width of 1080 across four items gives cells of 270 by 270. Without a list, the
            // inflated size stays.
            if (params != null && list != null && list.size() > 0) {
                params.width = screemW / list.size();
                params.height = params.width;
            }
            v.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    try {
                        // Positions beyond 3 do nothing. Asking a question requires login and
                        // passes the user id, the request-topic flag and the saved forum id, which
                        // defaults to BaseApplication.currentForumId.
                        if (position == 0) {
                            // 提问
                            boolean isLogined = new LoginHelper(context).requireLogin(1);
                            if (isLogined) {
                                Intent intent = new Intent(context, WriteTopicActivity.class);
                                intent.putExtra("userid", UserInfo.userId);
                                intent.putExtra("isinrequesttopic", true);
                                int forumid = PrefsUtil.getInt(context, "forumid", BaseApplication.currentForumId);
                                intent.putExtra("forumid", forumid);
                                context.startActivity(intent);
                            }
                        } else if (position == 1) {
                            // 我的提问
                            Intent itent = new Intent(context, MyQuestionAct.class);
                            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a
                            // context that is not an Activity, so these starts work whatever
                            // context was passed in.
                            itent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(itent);
                        } else if (position == 2) {
                            // 搜索答案
                            Intent itent = new Intent(context, SearchAnswerAct.class);
                            itent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(itent);
                        } else if (position == 3) {
                            // 问答达人
                            Intent itent = new Intent(context, QuestionFamousAct.class);
                            itent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(itent);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
