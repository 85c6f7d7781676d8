/*
 * Lists stored draft articles in a ListView. Each row is drawn from its topicBean status and
 * progress rate. The row's button, tap and long press are wired to three listener classes that
 * call back into this adapter. Those listeners use the adapter's activity, inflater, handler,
 * editArticle, sendUploadBroadcast and validateTitleAndContent, so the activity must be given at
 * construction. The articles list belongs to the caller. editArticle and submitArticle also change
 * SendingActivity's static list and then redraw.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrano.login.ui.ToastHelper;
import com.solrano.sendtopic.SendingActivity;
import com.solrano.sendtopic.WriteTopicActivity;
import com.solrano.sendtopic.audio.StringUtils;
import com.solrano.sendtopic.bean.Article;
import com.solrano.sendtopic.db.dao.ArticleDao;
import com.solrano.sendtopic.send.SendStateManager;
import com.solrano.sjgsparts.R;

import java.util.List;

/**
 * 
* 类说明: 草稿箱适配器
 */
public class DraftAdapter extends BaseAdapter {
	
	
	public String defaultText = "";
	public Activity activity;
	public List<Article> articles;
	LayoutInflater inflater;
	/**
	 * Stays null until setHandler is called; ResendClickListener checks for null before posting
	 * message 1000 to it.
	 */
	Handler handler;


	
	public DraftAdapter(Activity activity, List<Article> articles){
		
		this.articles = articles;
		this.activity = activity;
		
		// Package-visible so DraftLongClickListener can reuse it to inflate its popup layout.
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty list instead of failing.
		if (articles == null) return 0;
		return articles.size();
	}

	@Override
	public Object getItem(int position) {
		return getArticle(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DraftViewHolder holder;
		
		// A recycled row keeps its DraftViewHolder in the tag, so findViewById runs only once per
		// inflated row.
		if(convertView != null){
			holder =  (DraftViewHolder) convertView.getTag();
		}else{
			convertView = inflater.inflate(R.layout.ace_post_out_box_item, null);
			
			holder = new DraftViewHolder(this);
			holder.titleView = (TextView) convertView.findViewById(R.id.ace_outbox_send_file_name_id);
			holder.statusView = (TextView) convertView.findViewById(R.id.outbox_textView);
			holder.resendButton = (Button) convertView.findViewById(R.id.ace_outbox_btn_repost_id);
			holder.failureView = (TextView) convertView.findViewById(R.id.outbox_textView_failure_id);
			holder.progressBar = (ProgressBar) convertView.findViewById(R.id.ace_outbox_send_progress_bar_id);
			// article.rate is used directly as the progress on this 0 to 100 scale.
			holder.progressBar.setMax(100);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.id_ly_cc);
			
			convertView.setTag(holder);
		}
		
		final Article article = getArticle(position);
		// getArticle returns null past the end of the list; the row is then returned without
		// binding.
		if(article != null){
			if(StringUtils.isEmpty(article.topicBean.title)){
				holder.titleView.setText(R.string.tips_no_title);
			}else{
				holder.titleView.setText(article.topicBean.title);
			}
			if(article.topicBean.status == 1){// 发送中
				holder.statusView.setVisibility(View.VISIBLE);
				// For example, rate 40 in status 1 shows the speed label followed by 40% and fills
				// the bar to 40 of 100.
				holder.statusView.setText(activity.getString(R.string.post_speed_text) + article.rate + "%");
				holder.progressBar.setProgress(article.rate);
				holder.failureView.setVisibility(View.GONE);
				holder.resendButton.setText(R.string.btn_send_stop);
			}else if(article.topicBean.status == 5){// 发送暂停
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText(activity.getString(R.string.post_speed_uploaded) + article.rate + "%");
				holder.progressBar.setProgress(article.rate);
				holder.failureView.setVisibility(View.GONE);
				holder.resendButton.setText(R.string.btn_send_resend);
			}else if(article.topicBean.status == 0){// 可编辑
				holder.statusView.setVisibility(View.VISIBLE);
				holder.statusView.setText(activity.getString(R.string.post_speed_uploaded) + article.rate + "%");
				holder.progressBar.setProgress(article.rate);
				holder.failureView.setVisibility(View.GONE);
				holder.resendButton.setText("发送");
			}else{
				holder.statusView.setVisibility(View.GONE);
				holder.progressBar.setProgress(article.rate);
				holder.failureView.setVisibility(View.VISIBLE);
				holder.failureView.setText(activity.getString(R.string.post_send_fail_tx) + article.rate + "%");
				holder.resendButton.setVisibility(View.VISIBLE);
				holder.resendButton.setText(R.string.btn_send_resend);
				Log.e("DraftBoxAdpter", "R.drawable.post_ico_cant_send ----   state"+article.topicBean.status);
			}
			// New listeners are made on every bind, so a recycled row acts on the article it now
			// shows, not the one it was first built for.
			holder.resendButton.setOnClickListener(new ResendClickListener(this,article));
			holder.layout.setOnClickListener(new DraftClickListener(this,article));
			holder.layout.setOnLongClickListener(new DraftLongClickListener(this,article));
		}
		
		return convertView;
	}
	
	public void setHandler(Handler handler){
		this.handler = handler;
	}
	
	/**
	 * 编辑文章
	 *
	 * @param article
	 */
	final void editArticle(Article article) {// 打开草稿
		// Taking the article out of SendingActivity's list, putting it back and redrawing all
		// happen under the lock on articles, so other code synchronizing on the same list never
		// sees this step half-done.
		synchronized (articles) {
			SendingActivity.removeArticle(article);
			SendingActivity.addArticle(article);
			notifyDataSetChanged();
		}
		// With no topicBean the list is still updated, but no editor is opened.
		if(article.topicBean != null) {
		    Intent intent ;
            // A topicid of 0 or below, for instance -1, opens WriteTopicActivity with extra intent
            // 6; any positive topicid goes to whatever activity handles the modify action.
            if (article.topicBean.topicid <= 0) { // 帖子草稿，非回复
                intent = new Intent(activity, WriteTopicActivity.class);
                intent.putExtra("intent", 6);
            } else {// 回复草稿
                intent = new Intent("com.solrano.sjgs.modifytopicact");
            }
		    // Both branches add the same two extras, id and forumid.
		    intent.putExtra("id", article.topicBean.id);
		    intent.putExtra("forumid", article.topicBean.forumid);
		    activity.startActivity(intent);
		}
	}	
	
	public Article getArticle(int position) {
		// A position at or past the end gives null instead of throwing; getItem and getView both
		// depend on this.
		if (articles == null || position >= articles.size()) return null;
		return articles.get(position);
	}
	
	/**
	 * Sends the broadcast with extra send = 9. Both callers shown use it when an article in status
	 * 1 has to stop uploading.
	 */
	public void sendUploadBroadcast() {
    	Intent intent = new Intent();
    	intent.setAction("com.solrano.action.broadcast");
    	intent.putExtra("send", 9);
    	activity.sendBroadcast(intent);
	}
	
	/**
	 * 提交文章
	 *
	 * @param article
	 */
	public void submitArticle(Article article) {// 草稿箱发送
		try {
			if (article.topicBean.status == 1) {// 发送中：发送广播，通知停止上传
				sendUploadBroadcast();
			}
			// The article is saved whatever its status, after any stop broadcast has gone out.
			new ArticleDao(activity).saveArticle(article);
			if (article.topicBean.status == 0) {// 可编辑
				SendingActivity.addArticle(article);
			} else {
				SendingActivity.removeArticle(article);
			}
			// The redraw and the count update see the list as just changed; the count passed is
			// the new size of SendingActivity.sendingList.
			notifyDataSetChanged();
			
			
			// 更新正在发送的数量
			SendStateManager.updateCount(activity, SendingActivity.sendingList.size(), -1);

		}catch (Exception e){
             // Any exception from saving or from the static list calls is printed and swallowed.
             e.printStackTrace();
		 }
		// Runs even after an exception, so the rows match whatever state the article reached.
		notifyDataSetChanged();
	}
	
	/**
	 * Checks, in order, a title length of 3 to 30 and a content length of 9 to 4000, inclusive. A
	 * toast is shown for the first bound broken. For example, a 2-character title returns false
	 * with the 3-character toast even if the content is also too short. A 10-character title with
	 * 9 characters of content returns true.
	 */
	public boolean validateTitleAndContent(String title, String content) {
		boolean ok = false;
		if (title.length() < 3) {
			ToastHelper.showToast(activity, R.string.len_title_3);
		} else if (title.length() > 30) {
			ToastHelper.showToast(activity, R.string.len_title_30);
		} else if (content.length() < 9) {
			ToastHelper.showToast(activity, R.string.len_content_9);
		} else if (content.length() > 4000) {
			ToastHelper.showToast(activity, R.string.len_content_4k);
		} else {
			ok = true;
		}
		return ok;
	}	
}
