/*
 * Lets the user choose how people may join a group, using three radio buttons for entertype values
 * 0, 1 and 2. onCreate binds the views, then initData loads the GroupBean for the intent's group
 * id from GroupBeanStore and checks the radio that matches its entertype. A click on a radio
 * compares against the stored entertype. A PermissionSaveTask runs only when the value differs.
 */
package com.solrano.message.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.R;

/**
 * 权限设置
 */
public class GroupPermissionSetAct extends MessageBaseActivity implements View.OnClickListener{
	//标题文字
	private TextView titleText=null;
	//返回按钮
	private View backButton=null;
	//自由加入
	private RadioButton everyoneJoinRadio=null;
	//需要验证
	private RadioButton verificationRadio=null;
	//不允许加入
	private RadioButton notAllowedRadio=null;
	//GroupBean
	GroupBean groupBean=null;
	//GroupId
	int groupId=0;
	
	/**
	 * 控件绑定<BR>
	 */	
	public void initViews(){
		titleText=(TextView)findViewById(R.id.mine_set_title_text);
		backButton=findViewById(R.id.groups_head_btn_back_id);
		everyoneJoinRadio=(RadioButton)findViewById(R.id.groups_rbtn_every_one_join_id);
		verificationRadio=(RadioButton)findViewById(R.id.groups_rbtn_need_verification_id);
		notAllowedRadio=(RadioButton)findViewById(R.id.groups_rbtn_not_allowed_id);
	}
	/**
	 * 更新进入类型<BR>
	 * @param enterType
	 */
	public void updateEnterType(int enterType){
		PermissionSaveTask task=new PermissionSaveTask(this);
		task.execute(enterType);
	}
	/**
	 * 参数读取 数据初始化<BR>
	 */		
	public void initData(){
		init_click(backButton);
		init_click(everyoneJoinRadio);
		init_click(verificationRadio);
		init_click(notAllowedRadio);
		// Calls the override below, which writes into titleText, so it only works after initViews
		// has bound that view.
		setTitle(R.string.groups_text_permission_set_label);
		Intent intent=getIntent();
		if(intent!=null){
			groupId=intent.getIntExtra("GROUPID", 0);
			GroupBeanStore store=new GroupBeanStore(context);
			// If no group comes back, updateRadioState returns at once and onClick compares every
			// choice against 0.
			groupBean=store.getGroup(groupId);
		}
		updateRadioState();
	}
	/**
	 * 更新Radio按钮的选中状态
	 */	
	public void updateRadioState(){
		if(groupBean==null)
			return;
		// Any entertype other than 0, 1 or 2 leaves all three radios unchecked.
		switch (groupBean.entertype) {
		case 0:
			if(everyoneJoinRadio!=null)
				everyoneJoinRadio.setChecked(true);
			break;
			
		case 1:
			if(verificationRadio!=null)
				verificationRadio.setChecked(true);
			break;	
			
		case 2:
			if(notAllowedRadio!=null)
				notAllowedRadio.setChecked(true);
			break;	

		default:
			break;
		}
	}
	/**
	 * 设置Title<BR>
	 */	
	@Override
	public void setTitle(int resid){
		// Replaces the window-title behaviour of Activity.setTitle with the layout's own title
		// text; does nothing before initViews.
		if(titleText!=null){
			titleText.setText(resid);
		}	
	}
	/**
	 * 初始化点击对象，设置对应的Listen
	 * @param view
	 */
	public void init_click(View view) {
		if (view != null) {
			view.setOnClickListener(this);
		}
	}
	@Override
	public void onClick(View v) {
		int id=v.getId();
		// Example: with a stored entertype of 1, tapping the need-verification radio saves
		// nothing, while tapping everyone-join calls updateEnterType(0).
		int enterType=0;
		if(groupBean!=null)
			enterType=groupBean.entertype;
		if(id==R.id.groups_head_btn_back_id){
			onBackPressed();
		}else if(id==R.id.groups_rbtn_every_one_join_id){
			if(enterType!=0)
				updateEnterType(0);
		}else if(id==R.id.groups_rbtn_need_verification_id){
			if(enterType!=1)
				updateEnterType(1);
		}else if(id==R.id.groups_rbtn_not_allowed_id){
			if(enterType!=2)
				updateEnterType(2);
		}
	}
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.solrano_pmsg_groups_set_up_competence);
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
