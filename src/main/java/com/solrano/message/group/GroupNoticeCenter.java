/*
 * Shows a group's notices in a pull-to-refresh list and lets the user go back or ask a new member
 * to join. onCreate sets the layout, then initViews binds the widgets, and only then initData,
 * which dereferences the bound list views. initData reads the group id from the intent, wires the
 * click, refresh and last-item listeners, and hands the notices list and this activity to a
 * GroupNoticeAdapter. It then starts the first NoticeLoadTask. updateEmptyState switches between
 * the empty view and the list by the size of that same notices list.
 */
package com.solrano.message.group;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.message.group.adapter.GroupNoticeAdapter;
import com.solrano.message.group.adapter.OnLoadMoreListener;
import com.solrano.message.lexunframemessageback.bean.GroupNotice;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.R;

import java.util.ArrayList;
import java.util.List;

public class GroupNoticeCenter extends MessageBaseActivity implements View.OnClickListener, OnLoadMoreListener{
	//返回按钮
	private View backButton=null;
	//没有群消息的提示文字
	private TextView emptyTextView=null;
	//listView
	ListView listView=null;
	/**
	 * Shown in place of the list whenever updateEmptyState finds no notices.
	 */
	private View nothingView=null;
	//邀请新群成员按钮
	View askNewMemberButton=null;
	//上拉刷新
	PullToRefreshListView refreshListView=null;
	//adapter
	GroupNoticeAdapter adapter=null;
	//群消息数据
	List<GroupNotice> notices=null;
	//加载提示
	private View progressLayout=null;
	//加载动画
	private AnimationDrawable loadingAnimation;
	//每页的大小
	public final int pageSize=20;
	//页编号
	int pageIndex=1;
	//是否还有更多数据
	boolean hasMore=true;
	/**
	 * Set by onLoadMore just before it starts another NoticeLoadTask; nothing shown here clears
	 * it.
	 */
	boolean isLoadingMore=false;
	//群Id
	int groupId=0;
	
	/**
	 * 控件绑定<BR>
	 */	
	public void initViews()
	{
		backButton=findViewById(R.id.groups_head_btn_back_id);	
		emptyTextView=(TextView)findViewById(R.id.friend_list_no_friend_content);
		refreshListView=(PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// The adapter goes on this inner ListView, not on the pull-to-refresh wrapper.
		listView=refreshListView.getRefreshableView();
		nothingView=findViewById(R.id.groups_layout_nothing_id);
		askNewMemberButton=findViewById(R.id.groups_head_btn_ask_new_member_id);
		progressLayout=findViewById(R.id.friend_list_get_friend_progressBar_layout);
	}
	/**
	 * 参数读取 数据初始化<BR>
	 */	
	public void initData(){
		Intent intent=getIntent();
		if(intent!=null){
			// Stays 0 when the extra is missing or there is no intent.
			groupId=intent.getIntExtra("GROUPID", 0);
		}
		init_click_listen(backButton);
		init_click_listen(askNewMemberButton);
		notices=new ArrayList<GroupNotice>();
		if(emptyTextView!=null)
			emptyTextView.setText(R.string.groups_text_no_group_notice_label);
		refreshListView.setOnRefreshListener(new NoticeRefreshListener(this));
		refreshListView.setOnLastItemVisibleListener(new NoticeLoadMoreListener(this));
		adapter=new GroupNoticeAdapter(context,notices);
		// This activity implements OnLoadMoreListener, so the adapter can call onLoadMore to ask
		// for the next page.
		adapter.setCallback(this);
		listView.setAdapter(adapter);
		NoticeLoadTask task=new NoticeLoadTask(this);
		// Starts the first load as soon as the listeners and adapter are in place.
		task.execute(0);
	}
	@Override
	public void onLoadMore() {
		// The flag is raised first, then the same task type as the initial load runs again.
		isLoadingMore=true;
		NoticeLoadTask task=new NoticeLoadTask(this);
		task.execute(0);
		
	}
	/**
	 * 显示Loading;<BR>
	 */	
	public void showLoading(){
		if (progressLayout != null) {
			progressLayout.setVisibility(View.VISIBLE);
			ImageView loadingImg = (ImageView) progressLayout
					.findViewById(R.id.friend_paper_gallery_loading_img);
			if (loadingImg != null) {
				// The background is set again on each call, so loadingAnimation always points at
				// the drawable now on the image.
				loadingImg
						.setBackgroundResource(R.drawable.leuxun_pmsg_friend_loading_animation_bg);
				loadingAnimation = (AnimationDrawable) loadingImg.getBackground();
				if (loadingAnimation != null) {
					// Rewinding to frame 0 makes each showing start the animation from its
					// beginning.
					loadingAnimation.selectDrawable(0);
					loadingAnimation.start();
				}
			}
		}
	}
	/**
	 * 隐藏Loading;<BR>
	 */	
	public void hideLoading(){
		// Guarded because showLoading may not have found the image and so never set the animation.
		if (loadingAnimation != null) {
			loadingAnimation.stop();
		}
		if (progressLayout != null) {
			progressLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * 根据消息数量更新界面;<BR>
	 */	
	public void updateEmptyState(){
		// A null list counts as zero notices, so the empty view is shown.
		int count=0;
		if(notices!=null){
			count=notices.size();
		}
		if(count==0){
			nothingView.setVisibility(View.VISIBLE);
			refreshListView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			// The invite button is hidden together with the list and only appears while there is
			// at least one notice.
			askNewMemberButton.setVisibility(View.GONE);
		}else{
			nothingView.setVisibility(View.GONE);
			refreshListView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
			askNewMemberButton.setVisibility(View.VISIBLE);
		}

	}
	/**
	 * 邀请新群成员;<BR>
	 */		
	public void askNewMember(){
		// Runs a NoticeSaveTask with argument 0; nothing else happens on the screen here.
		NoticeSaveTask task=new NoticeSaveTask(this);
		task.execute(0);
	}
	/**
	 * 初始化点击对象，设置对应的Listen
	 * @param view
	 */
	 public void init_click_listen(View view) {
			if (view != null) {
				view.setOnClickListener(this);
			}
		}
	 /**
	  * 各按钮被点击事件的响应
	  * @param v
	  */
		@Override
		public void onClick(View v) {
			if (v != null) {
				int id = v.getId();
				// Dispatch is by view id; clicks on any other view are ignored.
				if (id == R.id.groups_head_btn_back_id) {
					onBackPressed();
				} else if (id == R.id.groups_head_btn_ask_new_member_id) {
					askNewMember();
				}
			}
		}
		@Override
		protected void onCreate(Bundle bundle) {
			super.onCreate(bundle);
			setContentView(R.layout.solrano_pmsg_groups_message_tips_center);
			initViews();
			initData();
		}

		@Override
		protected void onStop() {
			super.onStop();
		}

		@Override
		protected void onPause() {
			super.onPause();
		}

		@Override
		protected void onDestroy() {
			super.onDestroy();
		}

		@Override
		protected void onResume() {
			super.onResume();
		}

	
}
