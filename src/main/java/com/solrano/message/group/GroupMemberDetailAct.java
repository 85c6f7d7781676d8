/*
 * Shows every member of one group in a grid, with the member count in the title. initView reads
 * GROUPID, loads the members from GroupUserDao synchronously, binds the adapter and the item-click
 * listener, then updates the title. Each onResume also starts LoadMembersTask.
 */
package com.solrano.message.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.TextView;

import com.solrano.message.group.adapter.GroupMembersAdapter;
import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.message.lexunframemessageback.dao.GroupUserDao;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;

import java.util.List;

/**
 * 类说明: 群成员列表页面，点击成员进入对应的用户详情页面
 */
public class GroupMemberDetailAct extends MessageBaseActivity implements View.OnClickListener {

	// 返回按钮
	private View backButton = null;
	// 顶部标题
	private TextView titleText = null;
	// grid view
	private GridView memberGrid = null;
	// 群id
	int groupId = 0;
	// 成员列表Adapter
	GroupMembersAdapter memberAdapter = null;
	// 成员列表数据源
	List<GroupUserBean> members = null;

	public void findViews() {
		backButton = findViewById(Id.groups_head_btn_back_id);
		titleText = (TextView) findViewById(Id.mine_set_title_text);
		memberGrid = (GridView) findViewById(Id.groups_gridview_member_id);
	}
	
	/**
	 * 更新标题，获得当前成员数目加入标题
	 */
	public void showTitle(String title){
		if(titleText != null){
			// String concatenation turns a null title into the text "null" instead of throwing.
			titleText.setText(""+title);
		}
	}

	public void initView() {
		init_click(backButton);
		/** 群id **/
		Intent it = getIntent();
		if (null != it) {
			// A missing extra gives group id 0, which is passed to the DAO as is.
			groupId = it.getIntExtra("GROUPID", 0);
			GroupUserDao userDao = new GroupUserDao(context);
			members = userDao.getGroupUsers(groupId);
		}
		// Without an Intent, members stays null and the adapter receives null.
		memberAdapter = new GroupMembersAdapter(this, members);
		memberGrid.setAdapter(memberAdapter);
		/** grid view click 监听 **/
		OnItemClickListener Click = new GroupMemberItemClickListener(this);
		if(memberGrid != null){
			memberGrid.setOnItemClickListener(Click);
		}
		updateTitleCount();
	}
	
	public void updateTitleCount(){
		int count = 0;
		if(members != null){
			count = members.size();
		}
		// A null list counts as 0; with 12 members the count 12 is formatted into the label's
		// placeholder.
		showTitle(String.format(getString(Strings.groups_text_all_group_member_label), count));
	}
	
	/**
	 * 异步加载成员数据
	 */
	public void loadMembers(){
		LoadMembersTask tk = new LoadMembersTask(this);
		// Also runs on the first resume right after onCreate, so the members are read twice on
		// opening.
		tk.execute(0);
	}
	

	public void init_click(View v) {
		if (v != null) {
			v.setOnClickListener(this);
		}
	}
	
	@Override
	public void onClick(View v) {
		if(v != null){
			final int id = v.getId();
			if(id== Id.groups_head_btn_back_id){/**返回**/
				onBackPressed();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			setContentView(Layout.solrano_pmsg_groups_all_groups_member);
			findViews();
			initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadMembers();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setTitle(int resid) {
		if(titleText != null){
			titleText.setText(resid);
		}
	}

}
