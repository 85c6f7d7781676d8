/*
 * Shows a group's card screen and lets the user edit and act on the group. onCreate binds views,
 * then initData reads the group id from the launching intent's "GROUPID" extra and loads the group
 * and its members from local stores. It fills both member grids through one shared adapter and
 * shows the join-permission and admin message-receiving labels. onResume starts a reload task each
 * time the screen returns. Clicks on views registered through init_listener all reach onClick,
 * which opens related group screens, confirmation dialogs or the avatar picker. Avatar changes
 * pass through onActivityResult in order: camera (2) or gallery (5), then crop (4), then upload
 * with request code 0x65.
 */
package com.solrano.message.group;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.solrano.common.user.UserInfo;
import com.solrano.common.util.NameGenerator;
import com.solrano.message.navigation.GroupNavigator;
import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friend.customer_view.PicChoiceDialog;
import com.solrano.message.group.adapter.GroupMemberAdapter;
import com.solrano.message.group.card.GroupCardHelper;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.lexunframemessageback.dao.GroupBeanStore;
import com.solrano.message.lexunframemessageback.dao.GroupUserDao;
import com.solrano.message.lexunframemessageback.bean.GroupBean;
import com.solrano.message.lexunframemessageback.bean.GroupUserBean;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.solrano.sjgsparts.Style;
import com.solrano.socketuploadfile.FileUploader;
import com.solrano.socketuploadfile.UploadListener;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 功能:群名片容器ACT 用户:对群名片信息的编辑及其它操作
 */

public class GroupCardHostAct extends MessageBaseActivity implements
		View.OnClickListener {

	private View backBtn = null;
	/**
	 * 群成员显示
	 */
	GridView membersGrid = null;
	/**
	 * 群成员管理
	 */
	private View manageMemberBtn = null;
	/**
	 * 群消息中心
	 */
	private View groupMessagesBtn = null;

	/**
	 * 群组权限设置
	 */
	private View purviewBtn = null;

	/**
	 * 加群权限显示
	 */
	private TextView entryTypeText = null;

	/**
	 * 群消息设置
	 */
	private View messageTipsBtn = null;

	/**
	 * 新消息提醒设置
	 */
	private TextView noticeText = null;

	/**
	 * 清理聊天记录
	 */
	View cleanRecordBtn = null;

	/**
	 * 解散本群
	 */
	View disbandBtn = null;

	/**
	 * 修改群名称
	 */
	private View modifyNameBtn = null;

	/**
	 * 标题栏文字
	 */
	private TextView titleText = null;
	/**
	 * 进入群聊
	 */
	View gotoChatBtn = null;

	/**
	 * 申请所在进度条layout
	 */
	private View progressLayout = null;

	/** 主显示View */
	View mainView = null;

	/** 空View */
	View emptyView = null;
	public final int choiceOne = 0x1;
	public final int choiceTwo = 0x2;
	public final int choiceThree = 0x3;
	public final int choiceFour = 0x4;
	public final int choiceFive = 0x5;
	public final int choiceSix = 0x6;
	public final int choiceSeven = 0x7;
	/**
	 * 待裁剪图片的Uri
	 */
	 Uri cropUri = null;
	/**
	 * 群ID
	 */
	int groupId = 0;
	/**
	 * 群信息
	 */
	GroupBean group = null;
	/**
	 * 群成员信息集合
	 */
	List<GroupUserBean> members = null;
	/** 群名片信息 */
	GroupCardHelper groupCardView = null;
	/**
	 * 群成员适配器
	 */
	GroupMemberAdapter memberAdapter = null;


	PicChoiceDialog pictureDialog;
	private List<View.OnClickListener> dialogItemListeners;
	private int[] dialogItemIds;
	
	private final float dialogWidthRatio = 0.9f;
	
	private boolean loaded = true;
	
	/**
	 * Only sendHandlerMessage posts through this handler; GroupCardHandler2 receives this
	 * activity, so message handling can reach its fields.
	 */
	Handler handler = new GroupCardHandler2(this);

	/**
	 * Holds the image path as it moves through the camera, gallery, crop and upload steps:
	 * startCrop uses it as the crop output target, and request 4 uploads whatever file it names.
	 */
	String imagePath = "";
	/**
	 * File name appended to tempFilePath in the gallery branch. It starts empty, in which case the
	 * crop target becomes tempFilePath + "/".
	 */
	String pendingPath = "";
	String tempFilePath = "/sdcard/.cache/Lexuntmpfile";

	/**
	 * Writes the bitmap as a quality-100 JPEG into a uniquely named temp file in the app's private
	 * files directory and returns its absolute path; it returns an empty string when creating or
	 * writing the file throws an IOException.
	 */
	private String saveBitmapToFile(Bitmap bitmap) {
		try {
			File file = File.createTempFile(NameGenerator.newName(), ".jpg",
					this.getFilesDir());
			FileOutputStream out = null;
			try {
				out = new FileOutputStream(file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			try {
				out.flush();
				out.close();
				return file.getAbsolutePath();
			} catch (IOException e) {
				e.printStackTrace();
				try {
					out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		} catch (IOException e2) {
			e2.printStackTrace();
		}
		return "";
	}

	/**
	 * Resolves a gallery result to a path. It starts from the Uri string, then replaces it with
	 * the first row's MediaStore DATA column when the resolver returns a cursor. imagePath changes
	 * only for a non-empty result, so a failed lookup leaves the previous path in place;
	 * exceptions are logged and the cursor is closed in finally.
	 */
	private void loadImagePath(Intent data) {
		if (data == null)
			return;
		Cursor cursor = null;
		try {
			String dataString = null;
			Uri imageUri = data.getData();
			if (imageUri == null) {
				return;
			}
			dataString = imageUri.toString();
			String[] proj = { MediaStore.Images.Media.DATA };
			cursor = this.getContentResolver().query(imageUri, proj, null, null,
					null);
			if (cursor != null) {
				int column_index = cursor
						.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				cursor.moveToFirst();
				dataString = cursor.getString(column_index);
			}

			if (dataString != null && !TextUtils.isEmpty(dataString)) {
				imagePath = dataString;
			}
		} catch (Exception e) {
			Log.e("checkImage", e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Must run after setContentView. An id not in the layout leaves its field null, which
	 * init_listener and most later uses check for.
	 */
	public void bindViews() {
		backBtn = findViewById(Id.groups_head_btn_back_id);
		membersGrid = (GridView) findViewById(Id.groups_groups_people_shown_id);
		manageMemberBtn = findViewById(Id.groups_manage_group_member_id);
		groupMessagesBtn = findViewById(Id.groups_btn_text_group_messages_center_id);
		purviewBtn = findViewById(Id.groups_btn_oin_purview_id);
		entryTypeText = (TextView) findViewById(Id.grups_meaages_tips_chosed_text_id);
		messageTipsBtn = findViewById(Id.groups_btn_message_tips_id);
		noticeText = (TextView) findViewById(Id.grups_meaages_tips_notice_text_id);
		cleanRecordBtn = findViewById(Id.groups_btn_clean_message_record_id);
		disbandBtn = findViewById(Id.group_btn_disband_group_id);
		modifyNameBtn = findViewById(Id.groups_btn_modification_group_name_id);
		titleText = (TextView) findViewById(Id.mine_set_title_text);
		gotoChatBtn = findViewById(Id.groups_goto_group_chat_id);
		progressLayout = findViewById(Id.friend_list_get_friend_progressBar_layout);
		mainView = findViewById(Id.group_card_main_id);
		emptyView = findViewById(Id.message_empty_view_id);
	}

	/**
	 * 发送消息 信息为空时，data为null
	 */
	public void sendHandlerMessage(int what, String data) {
		// obtainMessage takes a pooled Message already targeted at this handler; obj stays null
		// for null or empty data, so the handler never sees an empty string.
		Message msg = handler.obtainMessage(what);
		if (data != null && !TextUtils.isEmpty(data)) {
			msg.obj = data;
		}
		handler.sendMessage(msg);
	}

	/**
	 * 显示加群权限
	 */
	public void showEntryType(GroupBean bean) {
		// entertype 0, 1 or 2 selects a label; a null bean or any other value keeps -1, and the
		// current text is left unchanged.
		int str = -1;
		if (bean != null) {
			switch (bean.entertype) {
			case 0:
				str = Strings.groups_text_join_everyday;// 允许任何人加入
				break;
			case 1:
				str = Strings.groups_text_need_verification;// 需要验证信息
				break;
			case 2:
				str = Strings.groups_text_not_allowed;// 不允许加人
				break;
			}
		}
		if (str != -1 && entryTypeText != null) {
			entryTypeText.setText(str);
		}
	}

	/**
	 * 群管理员消息接收设置
	 */
	public void showAdminRecSetting(List<GroupUserBean> members) {
		// Only the first member with isadmin == 1 counts. For example, members [isadmin 0, isadmin
		// 1 with rec_setting 2] select the shield-messages label; no admin or a rec_setting
		// outside 0 to 2 leaves noticeText unchanged.
		GroupUserBean admin = null;
		if (members != null) {
			for (GroupUserBean bean : members) {
				if (bean.isadmin == 1) {
					admin = bean;
					break;
				}
			}
		}
		int str = -1;
		// 群消息接收设置
		if (admin != null) {
			switch (admin.rec_setting) {
			case 0:
				str = Strings.groups_text_accept_and_tips;// "接收消息并提示",
				break;
			case 1:
				str = Strings.groups_text_just_show_number;// 只显示未读数
				break;
			case 2:
				str = Strings.groups_text_shield_messages;// "屏蔽消息";
				break;
			}
		}
		if (str != -1 && noticeText != null) {
			noticeText.setText(str);
		}
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		init_listener(backBtn);
		init_listener(manageMemberBtn);
		init_listener(groupMessagesBtn);
		init_listener(purviewBtn);
		init_listener(messageTipsBtn);
		init_listener(cleanRecordBtn);
		init_listener(disbandBtn);
		init_listener(modifyNameBtn);
		init_listener(gotoChatBtn);

		Intent intent = getIntent();

		if (titleText != null) {
			titleText.setText(Strings.groups_text_group_card_label);
		}
		if (intent != null) {
			// A missing extra yields -1, which leads to finish() below.
			groupId = intent.getIntExtra("GROUPID", -1);
		}

		// Created before the adapter and refilled in place with clear and addAll, so the adapter
		// built from it sees the loaded members.
		members = new ArrayList<GroupUserBean>();
		if (groupId != -1) {
			GroupBeanStore gbs = new GroupBeanStore(context);
			group = gbs.getGroup(groupId);

			GroupUserDao gud = new GroupUserDao(context);
			List<GroupUserBean> gu = gud.getGroupUsers(groupId);
			if (gu != null) {
				members.clear();
				members.addAll(gu);
			}
		} else {
			// finish() only schedules the close, so the remaining setup below still runs with
			// group null and an empty member list.
			finish();
		}

		groupCardView = new GroupCardHelper(this, this);
		groupCardView.initViews();
		init_listener(groupCardView.clickView);

		// One adapter instance backs both groupCardView.memberGrid and membersGrid, so a change
		// notification on it reaches both grids.
		memberAdapter = new GroupMemberAdapter(this, members, true);

		if (this.groupCardView.memberGrid != null) {
			this.groupCardView.memberGrid.setAdapter(memberAdapter);
		}

		groupCardView.showGroup(group);
		membersGrid.setAdapter(memberAdapter);
		showEntryType(group);
		showAdminRecSetting(members);
		
		// Listed in the same order as dialogItemIds below: camera with Id.up_01 first, gallery
		// with Id.up_02 second; PicChoiceDialog receives both lists together.
		dialogItemListeners = new ArrayList<View.OnClickListener>(2);
		dialogItemListeners.add(new CameraClickListener(this));
		dialogItemListeners.add(new GalleryClickListener(this));
		
		dialogItemIds = new int[2];
		dialogItemIds[0] = Id.up_01;
		dialogItemIds[1] = Id.up_02;

		pictureDialog = new PicChoiceDialog(context,
				Style.friend_my_white_dialog_layout_style,
				Layout.solrano_pmsg_pic_up_point, dialogWidthRatio, dialogItemIds, dialogItemListeners);
		// Touching outside the picker dismisses it without choosing a source.
		pictureDialog.setCanceledOnTouchOutside(true);
		
		if (membersGrid != null) {
			membersGrid.setOnItemClickListener(new GroupUserItemClickListener(this));
		}
	}

	/**
	 * 弹出对话框(确定删除群会话消息)
	 */
	public void showClearMessageDialog() {

		// Confirming is handled by MessageCleanupHost built with this activity; the yes, no and
		// tip texts come from string resources.
		MessageUtils.showConfirmDialog(
				context,
				new MessageCleanupHost(this),
				null,
				context.getString(Strings.message_delete_yes_label),
				context.getString(Strings.message_delete_no_label),
				context.getString(Strings.message_clear_message_group_chat_tips_label),
				null);
	}

	/**
	 * 弹出对话框(确定解散群)
	 */
	public void showDisbandDialog() {
		// The confirmation text formats group.groupname into the message, so no dialog appears
		// until the group has loaded.
		if (group == null) {
			return;
		}
		MessageUtils.showConfirmDialog(
				context,
				new GroupOperationHost(this),
				null,
				context.getString(Strings.message_delete_yes_label),
				context.getString(Strings.message_delete_no_label),
				String.format(
						context.getString(Strings.message_text_del_group_label),
						group.groupname), null);
	}


	/**
	 * 刷新群成员列表
	 */
	public void refreshGroupData() {
		// A new task is started on each call with argument 0; onResume calls this, so it also runs
		// on first display, right after initData's synchronous load.
		new GroupCardLoadTask(this).execute(0);
	}

	/**
	 * 解散群-发送广播清空 聊天选项卡 中的群信息
	 */
	public void sendClearChatBroadcast() {
		Intent clearMessageIntent = new Intent();
		// Receivers get the group id under "GroupChatID" and the current user's id under
		// "CurrentUserIDKey".
		clearMessageIntent.setAction("com.solrano.cleargroupchat.finish.action");
		clearMessageIntent.putExtra("GroupChatID", groupId);
		clearMessageIntent.putExtra("CurrentUserIDKey", UserInfo.userId);
		sendBroadcast(clearMessageIntent);

	}

	//显示 上传头像 dialog
	public void showAvatarDialog(){
		// The picker opens only with a network connection; otherwise InputMethodUtil.showTip
		// displays the network-error string with a sad icon, using 0.7f and 2000.
		boolean isNetWork =MessageUtils.isNetworkAvailable(getApplicationContext());
		
		if (isNetWork) {
			pictureDialog.show();
		} else {
			InputMethodUtil.showTip(context,0.7f,2000,Drawable2.messager_ico120_sad,getString(Strings.message_network_error));
		}
		
	}
	
	public void init_listener(View v) {
		// Null views are skipped, so layout items that bindViews did not find cause no exception.
		if (v != null) {
			v.setOnClickListener(GroupCardHostAct.this);
		}
	}
	//接收拍照返回图片
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored for every request code. In the camera branch,
		// when there is no SD card the photo is taken from the "data" extra and saved internally;
		// otherwise imagePath is used as it stands, and cropping starts only if that file exists.
		super.onActivityResult(requestCode, resultCode, data);
		//处理从相机中返回的照片，并且获取照片路径
		if (requestCode == 2 && resultCode == RESULT_OK) {
			//将拍到的LOGO得到bitmap，保存并返回路径
			if(!MessageUtils.hasSdCard()){
				try {
					Bundle extras = data.getExtras();
					Bitmap bitmap = (Bitmap)extras.get("data");
					imagePath =  saveBitmapToFile(bitmap);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			//然后启动裁剪界面
			File file = new File(imagePath);
			if(file.exists()){
				cropUri = Uri.fromFile(file);
				startCrop(cropUri , 600 , 600 , 4);
			}
		}else if(requestCode == 5 && resultCode == RESULT_OK){
			//得到图库返回的图片路径
			loadImagePath(data);
			File file = new File(imagePath);
			if(file.exists()){
				cropUri = Uri.fromFile(file);
				// cropUri was built from the gallery file before imagePath is redirected here. The
				// crop therefore reads the original and writes to tempFilePath/pendingPath, which
				// request 4 then uploads.
				imagePath = tempFilePath + "/" + pendingPath;
				startCrop(cropUri , 600 , 600 , 4);
			}
		}
		//处理从裁剪界面返回，决定是否上传该图片
		else if(requestCode == 4 && resultCode == RESULT_OK){
			File file = new File(imagePath);
			if(file.exists()){
				//开始上传
				ExecutorService pool = Executors.newFixedThreadPool(1);
				FileUploader fu = FileUploader.getInstance(context, uploadListener, pool);
				fu.upload(file ,"头像" ,uploadRequestCode ,UserInfo.userId);
				MessageUtils.showProgressDialog(context , context.getString(Strings.mineinfo_upload_headimg) , true);
			
			}else{
				// Reached when the crop produced no file at imagePath.
				Toast.makeText(context, "修改头像失败！", Toast.LENGTH_SHORT).show();
			}
		}		
		
	}
	
	//调用裁剪功能，截取头像
	private void startCrop(Uri uri, int outputX, int outputY, int requestCode) {
		// Requests a square crop: aspect 1:1 scaled to outputX by outputY, which is 600 by 600
		// from both callers. With return-data false, no bitmap comes back in the result intent;
		// the cropped image is saved as a JPEG file instead.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);//裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);//输出图片大小
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        // The crop output is written to imagePath, so the code 4 branch can upload from
        // the same imagePath without reading the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(imagePath)));
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        startActivityForResult(intent, requestCode);
	}
	
	
	@Override
	public void onClick(View v) {
		if (v != null) {
			// Dispatch is by view id, so a view with an id not listed here is ignored.
			// openGroupEdit gets 3 for the group name and 0 for the proclamation.
			int resId = v.getId();
			if (resId == Id.groups_head_btn_back_id) {// 返回按钮
				finish();
			} else if (resId == Id.groups_manage_group_member_id) {// 管理群成员
				GroupNavigator.openMemberManage(context, groupId);
			} else if (resId == Id.groups_btn_text_group_messages_center_id) {// 群消息中心
				GroupNavigator.openMessageCenter(context, groupId);
			} else if (resId == Id.groups_btn_oin_purview_id) {// 加入权限设置
				GroupNavigator.openJoinPurview(context,groupId);
			} else if (resId == Id.groups_btn_message_tips_id) {// 群消息通知形式
				GroupNavigator.openMessageTips(context, groupId);
			} else if (resId == Id.groups_btn_clean_message_record_id) {// 清理聊天记录
				showClearMessageDialog();
			} else if (resId == Id.group_btn_disband_group_id) {//解散本群
				showDisbandDialog();
			} else if (resId == Id.groups_btn_modification_group_name_id) {//修改群名称
				GroupNavigator.openGroupEdit(context, groupId,UserInfo.userId, 3);
			} else if (resId == Id.groups_btn_groups_proclamation_content_id) {//修改群公告
				GroupNavigator.openGroupEdit(context, groupId,UserInfo.userId, 0);
			} else if (resId == Id.groups_img_groups_head_id) {//群头像
				showAvatarDialog();
				
			} else if (resId == Id.groups_goto_group_chat_id) {//进入群聊
				// Chat opens only once the group has loaded, passing the current user's id, nick
				// and face with the group's id, name and icon; the card is closed only in that
				// case.
				if(group!=null){
					GroupNavigator.openGroupChat(context, UserInfo.userId, UserInfo.nick, UserInfo.userFace,group.groupid, group.groupname, group.groupicon, 1);
				// 关闭群名片窗体
				finish();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The content view must be set before bindViews looks up ids, and bindViews must run
		// before initData registers listeners on those views.
		super.onCreate(savedInstanceState);
		setContentView(Layout.solrano_pmsg_groups_groups_card_host);
		bindViews();
		initData();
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
		// Reloads group data every time the screen comes back to the foreground, so edits made in
		// the screens opened from onClick appear on return.
		refreshGroupData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/** 文件上传监听器 */
	private UploadListener uploadListener = new GroupIconUploadListener(this);
	/** 文件上传跟踪标识 */
	public final int uploadRequestCode = 0x65;
}
