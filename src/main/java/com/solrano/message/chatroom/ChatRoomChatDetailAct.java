/*
 * Runs a chat room screen. It loads a room's messages into a pull-to-refresh list, sends text,
 * voice, photo, video, file, location and doodle messages through ServiceController2, and keeps
 * that list in step with later updates. onCreate must set context2 before it reads the user and
 * room ids, builds the views, registers the clear-history receiver, joins the room and starts
 * LoadMessagesTask. Attachment clicks start other activities, and onActivityResult turns each
 * result for request codes 2, 4, 5, 6, 7, 8 and 10 into a path or text, then hands it to
 * sendAttachment or the editor. The fields currentFilePath, currentFileName and currentFileUri
 * carry state from the click that starts an activity to its result. The fields attachPanelShown
 * and voiceMode, together with the face grid's visibility, decide which input area is shown.
 */
package com.solrano.message.chatroom;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.solrano.common.util.FileCopier;
import com.solrano.common.util.NameGenerator;
import com.solrano.message.voice.VoiceRecorder;
import com.solrano.message.face.Constants;
import com.solrano.message.face.FaceTable;
import com.solrano.message.ex.doodle.PaintActivity;
import com.solrano.message.ex.festivalsms.ChosenActivity;
import com.solrano.message.ex.voice.VoiceInputHelper;
import com.solrano.message.frame.service.LocationCallback;
import com.solrano.message.frame.service.LocationService;
import com.solrano.message.lexunframemessageback.ChatroomService;
import com.solrano.message.lexunframemessageback.bean.ChatroomBean;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.dao.ChatroomDao;
import com.solrano.message.lexunframemessageback.dao.ChatroomMsgDao;
import com.solrano.message.lexunframeservice.control.ServiceController2;
import com.solrano.message.media.AudioPlayer;
import com.solrano.message.message.MessageBaseActivity;
import com.solrano.message.message.VideoCamera;
import com.solrano.message.util.FileOps;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Colors;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;
import com.solrano.sjgsparts.Strings;
import com.solrano.sjgsparts.Style;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class ChatRoomChatDetailAct extends MessageBaseActivity implements View.OnClickListener
{
	/**
	 * Intent extra key for the room id; readIntentExtras reads it with -1 as the default that
	 * means no room was given.
	 */
	public static String chatRoomId = "ChatRoomId";
	/**
	 * Intent extra key for the current user's id, read with a default of 0.
	 */
	public static String userId = "user_id";

	/**
	 * Points at this activity once onCreate has run; the DAOs, toasts, dialogs and the adapter
	 * built in initViews all take it, so none of them work before onCreate.
	 */
	Context context2;
	LocationCallback locationCallback;
	
	// ui views
	private View  inputView;//输入框布局
	private View backView = null;
	private TextView titleView = null;
	private View recordButton = null;
	Button recordPressButton = null;
	View sendButton = null;
	EditText editor = null;
	public ListView messageList = null;
	private View attachmentButton = null;
	LayoutInflater inflater = null;
	private View sendProgressView = null;
	
	/**
	 * Visibility of this panel is mirrored in attachPanelShown; every path in this class that
	 * hides or shows it also updates that flag, so the two must keep changing together.
	 */
	View attachPanel = null;
	private View faceAddView = null;
	private View pickPhotoView = null;
	private View takePhotoView = null;
	private View takeVideoView = null;
	private View uploadFileView = null;
	private View uploadMapView = null;
	private View doodleView=null;//涂鸦
	private View festivalView=null;//节日节气
	
	private View voiceInputView=null;//语音输入
	private View gifView=null;//gif动画
	
	PullToRefreshListView refreshList = null;
	private ViewPager pager=null;
	/**
	 * Holds the two page-indicator images whose focused and normal drawables updateDoodleSwatches
	 * swaps according to pageIndex.
	 */
	private View doodleColorLayout=null;//涂鸦颜色选择
	boolean attachPanelShown = false;
	
	// data descriptors
	public List<ChatroomMsgBeanAttach> messages = new ArrayList<ChatroomMsgBeanAttach>();
	/**
	 * Adapter over messages; each in-place change to messages in this class is followed by
	 * notifyDataSetChanged when the adapter exists.
	 */
	public ChatRoomMessageAdapter messageAdapter = null;
	DisplayImageOptions imageLoader = null;
	/**
	 * Added to ServiceController2 in onResume and removed in onDestroy.
	 */
	private ChatRoomChatDetailCallback chatRoomListener = new ChatRoomChatDetailCallback(this);	
	
	private ImageButton contactButton = null;
	private View headView = null;
	
	GridView faceGrid = null;
	/**
	 * True while the hold-to-talk button replaces the text input; updateVoiceMode applies it to
	 * the views.
	 */
	private boolean voiceMode = false;
	boolean pendingFlag = false;	
	public boolean paused = false;	
	boolean unusedFlag = false; 
	/**
	 * onRecordFinished sends the recording only if this is still true after its length checks, and
	 * clears it on every path.
	 */
	boolean recordingFlag = false;
	
	Dialog recordDialog = null;
	
	/**
	 * Set before a camera, gallery or video activity starts and read again in onActivityResult, so
	 * each result depends on the value left by the click that launched it.
	 */
	private String currentFilePath = null;	 		// 当前要操作的文件路径
	private String currentFileName = null;		// 当前文件名
	
	/**
	 * File URI handed to the camera as EXTRA_OUTPUT when external storage is present.
	 */
	private Uri currentFileUri = null;	
	/**
	 * showMessageMenu compares msgtype only against TYPE_VOICE: a value of 0 or 1 shows the copy
	 * action, anything higher may show delete.
	 */
	public final int TYPE_IMAGE	= 2;
	public final int TYPE_TEXT		= 0;
	public final int TYPE_VOICE	= 1;
	
	int myUserId = 0;
	/**
	 * Stays -1 when the intent has no room id, in which case room is never looked up.
	 */
	int roomId = 0;
	ChatroomBean room = null;
	private ChatRoomMessagePagerAdapter facePagerAdapter = null;
	/**
	 * 0 marks the first face-pager page in updateDoodleSwatches; any other value marks the second.
	 */
	int pageIndex = 0;

	/**
	 * Writes the bitmap to a new temp file under getFilesDir with a generated name prefix and
	 * returns its absolute path. If creating, flushing or closing the file throws an IOException,
	 * it returns an empty string.
	 */
	private String saveBitmapToFile(Bitmap bitmap)
	{
		
		try 
		{
			FileOutputStream fOut = null;
			File file = File.createTempFile(NameGenerator.newName(),".jpg",getFilesDir()); 		
			try 
			{
				fOut = new FileOutputStream(file);
			} catch (FileNotFoundException e1) 
			{
				e1.printStackTrace();
			} 
			// Quality 100 is the highest JPEG setting, so the saved file is as large as the format
			// allows for this bitmap.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
			try 
			{
				fOut.flush();
				fOut.close();
				return file.getAbsolutePath();
			} catch (IOException e1) 
			{
				e1.printStackTrace();
				try 
				{
					fOut.close();
				} catch (IOException e) 
				{
					e.printStackTrace();
				}
			}
			

		} catch (IOException e)
		{
			e.printStackTrace();
		}
		return "";
	}	
	 /**
	  * Resolves a gallery result to a file path in currentFilePath. It starts from the URI's
	  * string form and replaces it with the MediaStore DATA column when the query returns a
	  * cursor; any exception is logged and leaves currentFilePath unchanged.
	  */
	 private void loadImagePath(Intent data) {
		 if (data != null) 
		 {
			Cursor cursor = null;
			try
			{
				String mCurrentPhotoPath = null;
				mCurrentPhotoPath = data.getData().toString();
				
				String [] proj={MediaStore.Images.Media.DATA};
				cursor = getContentResolver().query(data.getData(),proj,null,null,null);
		             // 按我个人理解 这个是获得用户选择的图片的索引值
				if (cursor != null)
				{	            
			             // getColumnIndexOrThrow throws when the provider has no DATA column; the
			             // catch below then keeps the earlier currentFilePath.
			             int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			             // 将光标移至开头 ，这个很重要，不小心很容易引起越界
			             cursor.moveToFirst();
			             // 最后根据索引值获取图片路径                    	
			              mCurrentPhotoPath = cursor.getString(column_index);                   
				}
				
				currentFilePath = mCurrentPhotoPath;
			}catch (Exception e)
			{
				Log.e("checkImage", e.getMessage());
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
         }		 
	 } 	
	 /**
	  * Feeds a synthetic ACTION_DOWN key event straight to the editor. For example, passing
	  * KeyEvent.KEYCODE_DEL deletes text the same way the key would.
	  */
	 void inputKeyEvent(int keyCode)  
	 {  
	        KeyEvent keyEventDown = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);    
	        editor.onKeyDown(keyCode, keyEventDown);  	      
	           
	 }       	
	/**
	 * Needs a focused view because its window token is what hideSoftInputFromWindow dismisses;
	 * with no focus it does nothing.
	 */
	final void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE );
		if (getWindow() != null && getWindow().getCurrentFocus() != null)
		{
			imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
		}
	}
	
	/**
	 * Asks for any openable content of any MIME type through a chooser; the result arrives in
	 * onActivityResult under request code 6.
	 */
	private void openFileChooser()
	{
		Intent target = new Intent(Intent.ACTION_GET_CONTENT);
		target.setType("*/*");		
		target.addCategory(Intent.CATEGORY_OPENABLE);
		
		try {
			startActivityForResult(
					Intent.createChooser(target, context2.getText(Strings.message_file_choose_label)), 6);
		} catch (ActivityNotFoundException e) {
			// Shown when no activity on the device can handle the GET_CONTENT intent.
			Toast.makeText(context2, 
					context2.getText(Strings.message_install_file_manager_label), Toast.LENGTH_SHORT).show();
		}
	}	
	/**
	 * Starts the doodle screen for request code 8, whose result carries the saved image under the
	 * "imgurl" extra.
	 */
	private void openPaintActivity(){
		Intent target = new Intent(context2, PaintActivity.class);	
		try {
			startActivityForResult(target, 8);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context2, 
					context2.getText(Strings.message_install_file_manager_label), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Maps a content URI to a filesystem path through the MediaStore DATA column. It returns an
	 * empty string if the query yields no cursor or if the lookup throws, and it always closes the
	 * cursor.
	 */
	public String getPathFromUri(Uri uri)
	{
		String [] proj={MediaStore.Images.Media.DATA};
		String mCurrentPhotoPath = "";
		Cursor cursor = getContentResolver().query(uri,proj,null,null,null);
		if ( cursor != null)
		{
			try
			{	            
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				cursor.moveToFirst();
				// 最后根据索引值获取图片路径                    	
				mCurrentPhotoPath = cursor.getString(column_index);
				
			}catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if (cursor != null)
				{
					cursor.close();
				}
			}
		}
		
		return mCurrentPhotoPath;
	}

	/**
	 * Swaps the two indicator images so the focused circle marks the current pager page: pageIndex
	 * 0 focuses the checked view, any other value focuses the normal view.
	 */
	public void updateDoodleSwatches() 
	{
		if (doodleColorLayout != null) 
		{
			if(pageIndex==0){
				ImageView checkView = (ImageView) doodleColorLayout.findViewById(Id.doodle_swatches_checked);
				checkView.setImageResource(Drawable2.doodle_scroll_circle_foc);
				ImageView norView = (ImageView) doodleColorLayout.findViewById(Id.doodle_swatches_normal);
				norView.setImageResource(Drawable2.doodle_scroll_circle_nor);
			}else{
				ImageView checkView = (ImageView) doodleColorLayout.findViewById(Id.doodle_swatches_checked);
				checkView.setImageResource(Drawable2.doodle_scroll_circle_nor);
				ImageView norView = (ImageView) doodleColorLayout.findViewById(Id.doodle_swatches_normal);
				norView.setImageResource(Drawable2.doodle_scroll_circle_foc);
			}
		}
	}

	/**
	 * Reloads one message by item number from ChatroomMsgDao and reconciles the in-memory list. If
	 * the row is gone, the first entry with that number is removed; if it exists, the matching
	 * entry is replaced at the same index. No entry is ever appended, so an unknown number leaves
	 * the list unchanged.
	 */
	public void refreshAttachment(int attachmentId) 
	{
		ChatroomMsgBeanAttach attach = new ChatroomMsgDao(context2).findByItemNo((long)attachmentId);
		if (attach == null)
		{
			// The number is compared as an int here but as a long below; both sides come from the
			// same attachmentId, so the comparison matches for ids within int range.
			for (int i = 0; i < messages.size(); i ++){
				ChatroomMsgBeanAttach oldAttach = messages.get(i);
				if (oldAttach != null && oldAttach.itemno.intValue() == attachmentId)
				{
					messages.remove(i);
					if (messageAdapter != null)
					{
						messageAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
			return;
		}
		// add new one
		if (messages == null || messages.size() == 0)
		{
			return;
		}
		for (int i = 0; i < messages.size(); i ++){
			ChatroomMsgBeanAttach oldAttach = messages.get(i);
			if (oldAttach != null && oldAttach.itemno.longValue() == attach.itemno.longValue())
			{
				messages.remove(i);
				messages.add(i, attach);
				if (messageAdapter != null)
				{
					messageAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	/**
	 * Drops every message from one user, but only for the room currently open; a call for another
	 * room id returns at once.
	 */
	public void removeUserMessages(int userId, int roomId) 
	{
		if( roomId != this.roomId) return;
		if (messages != null && messages.size() > 0)
		{
			// Removing through the iterator avoids the ConcurrentModificationException that a list
			// remove would cause during this loop.
			Iterator<ChatroomMsgBeanAttach> it = messages.iterator();
			while(it != null && it.hasNext())
			{
				if (it.next().userid == userId)
				{
					it.remove();
				}
			}
			if (messageAdapter != null)
			{
				messageAdapter.notifyDataSetChanged();
			}
		}
			
	}

	/**
	 * Ends a hold-to-talk recording. It restores the button style, stops the recorder, closes the
	 * dialog, then rejects recordings that are too short or empty. A valid recording is sent as
	 * type 2 and the recorder reset; a rejected one is discarded. For example, a duration of 800
	 * with a file length of 5000 shows the too-short toast, clears recordingFlag and discards the
	 * file.
	 */
	public void onRecordFinished(long givenDuration) 
	{
		recordPressButton.setBackgroundResource(Drawable2.leuxun_pmsg_message_normal_btn_drawable);
		recordPressButton.setTextColor(context2.getResources().getColorStateList(Colors.leuxun_pmsg_message_username_color));
		// Stopping first lets getDuration and getFileLength below report the finished recording.
		VoiceRecorder.getInstance(context2).stop();
		if (recordDialog != null && recordDialog.isShowing())
		{
			recordDialog.dismiss();
			recordDialog = null;
		}
		long duration = VoiceRecorder.getInstance(context2).getDuration();
		// Both checks can fire for the same recording, showing two toasts; either one is enough to
		// block sending.
		if (duration < 1000 )
		{
			Toast.makeText(context2, context2.getString(Strings.message_record_too_short_label), Toast.LENGTH_SHORT).show();
			recordingFlag = false;
		}
		if ((int) VoiceRecorder.getInstance(context2).getFileLength() == 0)
		{
			Toast.makeText(context2, context2.getString(Strings.message_record_failure_label), Toast.LENGTH_SHORT).show();
			recordingFlag = false;
		}
		if (recordingFlag)
		{
			recordingFlag = false;
			// A givenDuration of 0 means the caller supplies none, so the recorder's measured
			// duration is sent; otherwise the caller's value is sent.
			if(givenDuration==0){
			sendAttachment("",
					(int) VoiceRecorder.getInstance(context2).getFileLength(), 
					VoiceRecorder.getInstance(context2).getFilePath(),
					0, 0, duration, 2);
			VoiceRecorder.getInstance(context2).reset();
			}else{						
				sendAttachment("",
						(int) VoiceRecorder.getInstance(context2).getFileLength(), 
						VoiceRecorder.getInstance(context2).getFilePath(),
						0, 0, givenDuration, 2);
				VoiceRecorder.getInstance(context2).reset();
			}
		}
		else
		{
			VoiceRecorder.getInstance(context2).discard();
		}		
	}

	/**
	 * Hands the attachment to ServiceController2.sendMessage, which returns the bean to show. The
	 * bean is appended only when it is non-null, has a positive itemno and is not already listed.
	 * The list then scrolls to it, and the attachment panel and face grid are always closed
	 * afterwards. The duration is narrowed to int for the call.
	 */
	public void sendAttachment(String name, int size, String path, int w, int h, long duration, int type) 
	{
		// send message to server
		ChatroomMsgBeanAttach attach = ServiceController2.getInstance(context2.getApplicationContext()).sendMessage(myUserId, roomId, name, size, path, w, h, type, (int)duration);
		// The duplicate check matters because the same message may also reach the list through the
		// service listener or refreshAttachment.
		if (attach != null && attach.itemno > 0 && !containsMessage(attach) ){
			messages.add(attach);
			messageAdapter.notifyDataSetChanged();
			this.messageList.setSelection(this.messages.size() - 1);
		}
		
		if (attachPanelShown){
			attachPanel.setVisibility(View.GONE);
			attachPanelShown = false;
		}
		faceGrid.setVisibility(View.GONE);
	}

	/**
	 * Treats two messages as the same when their item numbers (compared as ints) and their
	 * addition values are equal; an empty list or null argument yields false.
	 */
	public boolean containsMessage(ChatroomMsgBeanAttach newmsg) 
	{
		if (messages != null && messages.size() != 0 && newmsg != null){
			Iterator<ChatroomMsgBeanAttach> it = messages.iterator();
			while(it.hasNext()){
				ChatroomMsgBeanAttach remsg = it.next();
				if (remsg.itemno.intValue() == newmsg.itemno.intValue() 
						&& remsg.addition.equals(newmsg.addition)){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Binds every view and listener on the screen. The face pager adapter must exist before
	 * initAttachmentPanel runs, because that method takes its buttons from the adapter's page
	 * views.
	 */
	public void initViews() 
	{
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		pager=(ViewPager) findViewById(Id.viewpagerLayout);
		doodleColorLayout=findViewById(Id.doodleColorLayout);
		facePagerAdapter = new ChatRoomMessagePagerAdapter(this);
		pager.setAdapter(facePagerAdapter);
		pager.setOnPageChangeListener(new ChatRoomPageChangeListener(this));
		
		backView = findViewById(Id.message_back_id);backView.setOnClickListener(this);
		titleView = (TextView)findViewById(Id.message_title_id);
		initAttachmentPanel();

		// add record button
		recordButton = findViewById(Id.message_btn_record_id);recordButton.setOnClickListener(this);recordButton.setEnabled(true);
		inputView = findViewById(Id.message_input_view_id);
		recordPressButton = (Button)findViewById(Id.message_record_press_id);recordPressButton.setOnClickListener(this);
		recordPressButton.setOnTouchListener(new ChatRoomRecordTouchListener(this));		
        
		// add send button
		sendButton = findViewById(Id.message_btn_send_id);
		// Disabled at start; nothing in initViews enables it, unlike the attachment and record
		// buttons, which updateTitle turns on below.
		sendButton.setOnClickListener(this);sendButton.setEnabled(false);
		editor = (EditText) findViewById(Id.message_mbedded_text_editor);
		editor.addTextChangedListener(new ChatRoomInputWatcher(this));
		editor.setOnClickListener(new ChatRoomEditorClickListener( this));
		editor.setOnTouchListener(new ChatRoomEditorTouchListener(this));
		// add attachment button
		attachmentButton = findViewById(Id.message_btn_attachment_id);
		attachmentButton.setOnClickListener(this);attachmentButton.setEnabled(false);
		// add list view
		refreshList = (PullToRefreshListView) findViewById(Id.pull_refresh_list);
		refreshList.setOnRefreshListener(new ChatRoomRefreshListener(this));
		refreshList.setOnLastItemVisibleListener(new ChatRoomLastItemListener(this));
		// The inner ListView is what the adapter and touch listener attach to;
		// PullToRefreshListView only wraps it.
		messageList = refreshList.getRefreshableView();
		//监听ListView的触摸，以便通知隐藏小键盘
		messageList.setOnTouchListener(new ChatRoomListTouchListener(this));
		messageAdapter = new ChatRoomMessageAdapter(this, context2);
		messageList.setVisibility(View.VISIBLE);
		messageList.setAdapter(messageAdapter);
		// Shows the newest message when messages are already loaded before the views are built.
		if (messages.size() > 0)
		{
			messageList.setSelection(messages.size() - 1); // move to the last one
		}
		attachPanel = findViewById(Id.message_adddetail_main);
		if (!attachPanelShown)
		{
			attachPanel.setVisibility(View.GONE);
		}
		headView = findViewById(Id.message_head_id);
		contactButton = (ImageButton)findViewById(Id.message_look_contact_id);
		contactButton.setOnClickListener(new ChatRoomContactClickListener( this));
		sendProgressView = findViewById(Id.message_send_process);
		// Besides setting the title, this enables the attachment and record buttons that were
		// disabled above.
		updateTitle();
	}
	
	/**
	 * Replaces a listed message in place with a newer copy of it. A match needs both the same item
	 * number and an equal addition, and nothing is appended if no entry matches.
	 */
	public void updateMessage(ChatroomMsgBeanAttach attach)
	{		
		if (attach == null)
		{			
			return;
		}		
		if (messages == null || messages.size() == 0)
		{			
			return;
		}
		for (int i = 0; i < messages.size(); i ++){
			ChatroomMsgBeanAttach oldAttach = messages.get(i);
			if (oldAttach != null && oldAttach.itemno.longValue() == attach.itemno.longValue() && attach.addition.equals(oldAttach.addition))
			{
				messages.remove(i);
				messages.add(i, attach);
				if (messageAdapter != null)
				{					
					messageAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	}

	/**
	 * Fills myUserId, roomId and room from the launching intent. room stays null when there is no
	 * intent or the room id is -1, and onBackPressed and updateTitle check for that.
	 */
	public void readIntentExtras() 
	{
		Intent intent = getIntent();
		if (intent != null)
		{
			myUserId = intent.getIntExtra(userId, 0);
			roomId = intent.getIntExtra(chatRoomId, -1);
			if (roomId != -1)
			{
				room = new ChatroomDao(context2).findById(roomId);
			}
		}
	}

	/**
	 * Builds the long-press menu for one message. Copy is offered for msgtype 0 or 1.
	 * Delete-local-file is offered only for msgtype above 1 with uploadstate 2, whoever sent it,
	 * and is hidden for uploadstate 1. If neither action applies, no dialog opens. For example,
	 * msgtype 3 with uploadstate 2 shows delete only.
	 */
	public void showMessageMenu(ChatroomMsgBeanAttach attach)
	{
		if (attach != null){
			boolean showCopy = false;
			boolean showDelete= false;
			showCopy = attach.msgtype > TYPE_VOICE ? false : true;
			if (attach.msgtype > TYPE_VOICE && attach.userid != myUserId )
			{
				if (attach.uploadstate == 1)
					showDelete = false;
				else if (attach.uploadstate == 2)
					showDelete = true;
			}
			if (attach.msgtype > TYPE_VOICE && attach.userid == myUserId )
			{
				if (attach.uploadstate == 1)
					showDelete = false;
				else if (attach.uploadstate == 2)
					showDelete = true;
			}
			if (!showDelete && !showCopy)
				return;
			// Closes any previous menu so only one edit dialog is showing at a time.
			if (editDialog != null && editDialog.isShowing())
			{
				editDialog.dismiss();
				editDialog = null;
			}
			View view = getLayoutInflater().inflate(Layout.solrano_pmsg_message_edit_dialog, null);
	
			// copy
			View copyView = view.findViewById(Id.message_edit_copy_id);
			if (showCopy)
			{
				copyView.setVisibility(View.VISIBLE);
				copyView.setOnClickListener(new ChatRoomCopyClickListener(this, attach));
			}
			else
			{
				copyView.setVisibility(View.GONE);
			}
			// delete local file
			View deleteView = view.findViewById(Id.message_edit_delete_id);
			TextView temp = (TextView)deleteView.findViewById(Id.message_edit_delete_id);
			temp.setText(Strings.message_delete_local_file_label);
			if (showDelete)
			{
				deleteView.setVisibility(View.VISIBLE);
				deleteView.setOnClickListener(new ChatRoomDeleteLocalFileListener(this, attach));
			}
			else
			{
				deleteView.setVisibility(View.GONE);
			}
			editDialog = new Dialog(
					context2,Style.dialog);
			WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams (WindowManager.LayoutParams.MATCH_PARENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			editDialog.addContentView(view,	layoutParams);
			editDialog.setCancelable(true);
			editDialog.setCanceledOnTouchOutside(true);
			editDialog.show();
			// Re-applies the window's own width and height after show, so the MATCH_PARENT by
			// WRAP_CONTENT size set above takes effect on the shown window.
			int width = editDialog.getWindow().getAttributes().width;
			int height = editDialog.getWindow().getAttributes().height;
			editDialog.getWindow().setLayout(width, height);
		}
		
	}

	/**
	 * Enables the attachment and record controls, shows the contact button and list, and titles
	 * the screen with the room name, or the generic chat-room label when room is null.
	 */
	public void updateTitle() 
	{
		if (attachmentButton != null)
		{
			attachmentButton.setEnabled(true);
		}
		if (recordButton != null)
		{
			recordButton.setEnabled(true);
		}
		if (contactButton != null)
		{
			contactButton.setVisibility(View.VISIBLE);
		}
		if (messageList != null)
		{
			messageList.setVisibility(View.VISIBLE);
		}
		if (room != null)
		{
			titleView.setText(room.roomname + "");
		}
		else
		{
			titleView.setText(Strings.chat_room_text_label);
		}
	}
	/**
	 * Long-press menu for a message; showMessageMenu dismisses and replaces it, so at most one is
	 * showing.
	 */
	Dialog editDialog = null;//长按聊天内容id，复制和删除

	/**
	 * Asks ChatroomService to leave the room with a callback and closes the screen right away,
	 * without waiting for the exit to finish.
	 */
	public void exitRoom()
	{
		ChatroomService.getInstance(context2).exit(new ChatRoomExitCallback(this));
		finish();
	}

	/**
	 * Sends whatever text the editor holds through ServiceController2, then clears the editor.
	 */
	public void sendTextMessage() 
	{
		String content=editor.getText().toString();
		ServiceController2.
		getInstance(context2.getApplicationContext()).sendText(myUserId, roomId, content);
		editor.setText("");
	}

	/**
	 * Builds the face grid, then binds the attachment buttons found on the pager's page views.
	 * When the adapter has no page views, none of these buttons are bound and their fields stay
	 * null.
	 */
	public void initAttachmentPanel() 
	{
		faceGrid = (GridView)findViewById(Id.message_face_view);
		fillFaceGrid();
		faceGrid.setOnItemClickListener(new ChatRoomEmojiItemClickListener(this));
		// add pick photo
		if (facePagerAdapter != null && facePagerAdapter.views != null && facePagerAdapter.views.size() > 0)
		{
			// Page 0 holds the photo, camera, video, file, map, doodle, festival and face buttons.
			pickPhotoView = facePagerAdapter.views.get(0).findViewById(Id.message_pick_photo);
			pickPhotoView.setOnClickListener(this);
			// add take photo view
			takePhotoView = facePagerAdapter.views.get(0).findViewById(Id.message_take_photo);
			takePhotoView.setOnClickListener(this);
			// add take video view
			takeVideoView = facePagerAdapter.views.get(0).findViewById(Id.message_take_video);
			takeVideoView.setOnClickListener(this);
			
			uploadFileView =facePagerAdapter.views.get(0).findViewById(Id.message_upload_file);
			uploadFileView.setOnClickListener(this);
			uploadMapView = facePagerAdapter.views.get(0).findViewById(Id.message_upload_map);
			uploadMapView.setOnClickListener(this);
			//涂鸦
			doodleView=facePagerAdapter.views.get(0).findViewById(Id.message_doodle_id);
			doodleView.setOnClickListener(this);
			//节日
			festivalView=facePagerAdapter.views.get(0).findViewById(Id.message_festival_id);
			festivalView.setOnClickListener(this);
			// The voice-input and gif buttons live on page 1 and are bound only when the pager has
			// exactly two pages.
			if(facePagerAdapter.views.size()==2){
				//语音输入
				voiceInputView=facePagerAdapter.views.get(1).findViewById(Id.message_voice_input_id);
				voiceInputView.setOnClickListener(this);
				//gif
				gifView=facePagerAdapter.views.get(1).findViewById(Id.message_gif_id);
				gifView.setOnClickListener(this);
				
				
			}
			
			faceAddView = facePagerAdapter.views.get(0).findViewById(Id.message_add_face);
			faceAddView.setOnClickListener(new ChatRoomAddFaceListener(this));
		}
	}
	/**
	 * At most one timer exists at a time, because startRefreshTimer cancels the old one first.
	 */
	private Timer refreshTimer = null;
	public void startRefreshTimer()
	{
		stopRefreshTimer();
		refreshTimer = new Timer();
		// Runs the task on the Timer's own background thread, first after 60000 ms and then every
		// 60000 ms.
		refreshTimer.schedule(new ChatRoomRefreshTimerTask(this), 
				  60000,
		          60000);
	}
	public void stopRefreshTimer()
	{
		if (refreshTimer != null)
		{
			refreshTimer.cancel();
			refreshTimer = null;
		}
	}	
	/**
	 * Listens for the clear-history broadcast; set to null once unregistered so a second
	 * unregister call is skipped.
	 */
	private BroadcastReceiver clearReceiver=new ClearHistoryReceiver(this);
	public void registerClearReceiver()
	{

		IntentFilter filter = new IntentFilter();

		// The receiver gets only broadcasts with this exact action string.
		filter.addAction("com.android.solrano.pmsg.clear.chat.room.message.action");

		// 注册接收
		registerReceiver(clearReceiver, filter);
	}

	public void unregisterClearReceiver() 
	{

		if (clearReceiver != null)
		{

			this.unregisterReceiver(clearReceiver);

			clearReceiver = null;

		}

	}
	/**
	 * Fills the hidden face grid with the first 27 entries of FaceTable.faceResIds, so that table
	 * must hold at least 27. With 7 columns this gives 4 rows, the last holding 6 faces.
	 * SimpleAdapter copies each map's "image" value into the Id.image view of the expression
	 * layout.
	 */
	public void fillFaceGrid() 
	{	
		faceGrid.setVisibility(View.GONE);
		faceGrid.setNumColumns(7);
		List<Map<String, Object>> facelist = new ArrayList<Map<String, Object>>();  
        for(int i=0;i<27;i++)  
        {  
            Map<String, Object> listem = new HashMap<String, Object>();  
            listem.put("image", FaceTable.faceResIds[i]);  
            facelist.add(listem);  
        }
        SimpleAdapter simpleAdapter = new SimpleAdapter(this, facelist,Layout.solrano_pmsg_message_expression,  
                new String[] { "image"},  
                new int[] { Id.image });
        faceGrid.setAdapter( simpleAdapter);
	}

	/**
	 * Applies voiceMode to the input row. Voice mode hides the text input, the attachment panel
	 * and the face grid, and shows the hold-to-talk button with a keyboard icon on the toggle.
	 * Text mode does the reverse and leaves the panels as they are.
	 */
	public void updateVoiceMode() 
	{
		if (voiceMode)
		{
			inputView.setVisibility(View.GONE);
			recordPressButton.setVisibility(View.VISIBLE);
			if (attachPanelShown)
			{
				attachPanel.setVisibility(View.GONE);
				attachPanelShown = false;
			}
			faceGrid.setVisibility(View.GONE);
			recordButton.setBackgroundDrawable(context2.getResources().getDrawable(Drawable2.leuxun_pmsg_message_small_key_drawable));
			
		}
		else
		{
			inputView.setVisibility(View.VISIBLE);
			recordPressButton.setVisibility(View.GONE);
			recordButton.setBackgroundDrawable(context2.getResources().getDrawable(Drawable2.leuxun_pmsg_message_btn_record_drawable));
		}
	}
	
	/**
	 * Prepares a timestamped .3gp path in the storage video directory, creating the directory if
	 * needed. It then starts VideoCamera for request code 5, where that path is used if the result
	 * carries no URI.
	 */
	public void recordVideo()
	{
		Intent intent = new Intent(this, VideoCamera.class);
		currentFileName = System.currentTimeMillis() + ".3gp";
		String parentPath = MessageUtils.getStorageDir(context2) + File.separator + Constants.videoDir;

		File parent = new File(parentPath);
		if (parent != null && !parent.exists()) 
		{
			parent.mkdirs();
		}
		currentFilePath = parentPath + File.separator + currentFileName;
		File tempFile = new File(currentFilePath);
		currentFileUri = Uri.fromFile(tempFile);
		// EXTRA_SIZE_LIMIT is in bytes; the file chooser branch of onActivityResult checks the
		// same 104857600 value.
		intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT,104857600L);
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,0);
		startActivityForResult(intent, 5);		
	}	
	
	/**
	 * Opens the room's extra-actions dialog with clear-history and view-history entries; both
	 * listeners receive the dialog itself.
	 */
	public void showMoreDialog() 
	{
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(Layout.solrano_pmsg_chat_room_more_dialog, null);

		final Dialog dialog = new Dialog(context2, Style.dialog);
		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(view, layoutParams);

		View deleteView = view.findViewById(Id.message_clear_history_id);

		deleteView.setOnClickListener(new ChatRoomDeleteLocalFileClickListener(this, dialog));

		View lookHistoryView = view.findViewById(Id.message_look_history_id);

		lookHistoryView.setOnClickListener(new ChatRoomLookHistoryListener(this, dialog));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

		// Re-applies the window size after show, as in showMessageMenu.
		int width = dialog.getWindow().getAttributes().width;
		int height = dialog.getWindow().getAttributes().height;
		dialog.getWindow().setLayout(width, height);		
	}


	/**
	 * Converts each launched activity's result into a message. Every image source sends type 3,
	 * video sends type 4, location sends type 5, a chosen file sends type 10, and festival text
	 * goes into the editor unsent.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
		// With external storage the camera wrote to the file prepared in onClick. Without it the
		// camera returns a bitmap in the "data" extra, which is saved to internal storage first.
		case 2: // camera
			if (resultCode == RESULT_OK)
			{
				try 
				{
					if (MessageUtils.hasSdCard() == false 
							&& data != null)
					{
						Bitmap bitmap = (Bitmap) data.getExtras().get("data");
						currentFilePath = saveBitmapToFile(bitmap);
					}
					File tempFile = new File(currentFilePath);
					if (tempFile != null && tempFile.exists())
					{
						FileCopier.copy(currentFilePath, currentFilePath);
						sendAttachment("", (int)tempFile.length(), currentFilePath, 0, 0, 0, 3);
					}
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
			break;
		// loadImagePath resolves the picked image, then it is copied under a new timestamped name
		// that keeps the original extension. For example, picking a.png at time T copies it as
		// T.png into the image directory. If the copy fails, the original path is sent instead.
		case 4: // pick a photo
			if (resultCode == RESULT_OK)
			{
				try
				{
					loadImagePath(data);
					currentFileName = System.currentTimeMillis() + "." + FileOps.getExtension(currentFilePath);
					String parentPath = MessageUtils.getStorageDir(context2) + File.separator + Constants.imageDir;
					File parent = new File(parentPath);
					if (parent != null && !parent.exists()) 
					{
						parent.mkdirs();
					}
					String desFilePath = parentPath + File.separator + currentFileName;
					File tempFile = new File(currentFilePath);
					if (tempFile.exists())
					{
						sendAttachment("", (int)tempFile.length(), FileCopier.copy(currentFilePath, desFilePath) ? desFilePath : currentFilePath, 0, 0, 0, 3);
					}
				}catch (Exception e) 
				{
					;
				}
			}
			break;
		// Prefers the path of a URI returned by the recorder; otherwise it uses the path set by
		// recordVideo. Only a non-empty file is sent, with its duration divided by 1000.
		case 5: // take video
			if (resultCode == RESULT_OK)
			{
				if (data != null)
				{
					Uri videoUri = data.getData();
					if (videoUri != null) {
						currentFilePath = videoUri.getPath();
					} 
				}
				File tempFile = new File(currentFilePath);
				if (tempFile != null && tempFile.exists() && tempFile.length()>0L)
				{
					sendAttachment("", (int) tempFile.length(), currentFilePath, 
								   0, 0, AudioPlayer.getInstance().getDuration(currentFilePath) / 1000, 4);
				}
				else
				{
					Toast.makeText(context2, "录制视频失败，请保证你的存储卡有足够的存储空间！",
							Toast.LENGTH_SHORT).show();
				}
			}
			else if(resultCode == RESULT_CANCELED)
			{
				// On cancel or any other non-OK result, the prepared video file is deleted.
				FileOps.delete(currentFilePath);
			}
			else
			{
				FileOps.delete(currentFilePath);
			}
			break;
		case 6:
			if (resultCode == RESULT_OK) 
			{
				String path = "";
				if (data != null) 
				{
					Uri uri = data.getData();
					if (uri != null && !TextUtils.isEmpty(uri.toString())) 
					{
						if (uri.toString().startsWith("content://")) 
						{
							path = getPathFromUri(uri);
						} 
						else {
							path = uri.getPath();
						}
						if (path != null)
						{
							// An unsupported type or a size over 104857600 bytes stops with a
							// toast; a zero-length file is skipped without one.
							if (!FileOps.isSupportedType(path))
							{
								Toast.makeText(context2, "亲暂不支持上传该类型的文件哦！",
										Toast.LENGTH_SHORT).show();
								break;
							}
							
							File attachment = new File(path);
							long size = attachment.length();

							if (size > 104857600L)
							{
								Toast.makeText(
												context2,
												"亲,暂不支持发送超过"
														+ MessageUtils.formatSize(104857600L)
														+ "的文件！",
								Toast.LENGTH_SHORT).show();
								break;
							}
							if (size > 0)
							{
								sendAttachment(attachment.getName(), (int) attachment.length(),
										path, 0, 0, 0, 10);
							}
						}
					}
				}
				else
				{
					Toast.makeText(context2,
							"请用文件管理工具选择您要发送的文件！",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;

		// The location is sent as a map image, with area, latitude and longitude packed into the
		// name separated by "|||". For example, area A, latitude 1 and longitude 2 give
		// "A|||1|||2". Missing coordinates default to 0.
		case 7:
			if (resultCode == RESULT_OK && data != null) 
			{
				// 发送已生成的位置文件
				String map_path = data.getStringExtra("map_path");
				// 纬度
				int Latitude = data.getIntExtra("Latitude", 0);
				// 经度
				int Longitude = data.getIntExtra("Longitude", 0);
				// 位置
				String area = data.getStringExtra("area");
				File map_file = new File(map_path);
				if (map_file != null && map_file.exists() && map_file.length() > 0l ) 
				{
					sendAttachment(area + "|||" + Latitude + "|||" + Longitude,
							(int) map_file.length(), map_path, 0, 0, 0, 5);
				} 
				else 
				{
					// An empty or missing map file is deleted and reported instead of sent.
					FileOps.delete(map_path);
					Toast.makeText(context2, "生成位置信息失败！",
							Toast.LENGTH_SHORT).show();
				}
				
				if (attachPanelShown)
				{
					attachPanel.setVisibility(View.GONE);
					attachPanelShown = false;
				}
				faceGrid.setVisibility(View.GONE);
			}
			break;
		// The doodle screen returns its saved image path under "imgurl"; an existing file is sent
		// as an image.
		case 8:
			if (resultCode == RESULT_OK)
			{
				if(data!=null){
				String path= data.getExtras().getString("imgurl");
				Log.d("xxxxxxxxxx", path);
				File tempFile = new File(path);
				if (tempFile != null && tempFile.exists())
				{
					sendAttachment("", (int)tempFile.length(), path, 0, 0, 0, 3);
				}
				}else{
					Toast.makeText(context2, "发送失败，请重试！", 0).show();
				}
			}
			break;
		// Festival text fills the editor for the user to edit and send; it is not sent here.
		case 10:
			if (resultCode == RESULT_OK) {
				String	str=data.getStringExtra(Intent.EXTRA_TEXT);
				if(str!=null&&!"".equals(str)){
					editor.setText(str);
					if (attachPanelShown)
					{
						attachPanel.setVisibility(View.GONE);
						attachPanelShown = false;
					}
					faceGrid.setVisibility(View.GONE);
				}
			}
			break;
		}
	}

	/**
	 * Back closes the face grid first, then the attachment panel. Only when both are closed does
	 * it leave: a plain back without a room, or exitRoom, which also leaves the chat room.
	 */
	@Override
	public void onBackPressed() {
		if (faceGrid.getVisibility() == View.VISIBLE)
		{
			faceGrid.setVisibility(View.GONE);
		}
		else if (attachPanelShown)
		{
			attachPanel.setVisibility(View.GONE);
			attachPanelShown = false;
		}
		else if (room == null)
		{
			super.onBackPressed();
		} 
		else 
		{
			exitRoom();
		}
	}

	/**
	 * Dispatches clicks by view id for the title bar, the input row and the attachment pager
	 * buttons.
	 */
	@Override
	public void onClick(View view) 
	{
		int id = view.getId();
		if (id == Id.message_back_id)
		{
			hideKeyboard();
			onBackPressed();
		} 
		else if (id == Id.message_btn_send_id)
		{
			sendTextMessage();
		}
		else if (id == Id.message_btn_record_id) 
		{
			// Leaving voice mode focuses the editor and toggles the soft keyboard; entering it
			// hides the keyboard. updateVoiceMode then swaps the views.
			if (voiceMode)
			{
				voiceMode = false;
				editor.requestFocus();
				InputMethodManager inputMgr = (InputMethodManager) getApplicationContext()
				        		.getSystemService(Context.INPUT_METHOD_SERVICE);
			          
			    inputMgr.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
			}
			else
			{
				voiceMode = true;
				hideKeyboard();
			}
			updateVoiceMode();
		} 
		else if (id == Id.message_btn_attachment_id)
		{
			// Three states: a visible face grid is closed first; a hidden panel opens on page 0
			// and leaves voice mode; an open panel closes.
			if (faceGrid.getVisibility() == View.VISIBLE)
			{
				faceGrid.setVisibility(View.GONE);
			}
			else if (!attachPanelShown)
			{
				pager.setCurrentItem(0);
				attachPanel.setVisibility(View.VISIBLE);
				attachPanelShown = true;
				if(voiceMode)
				{
					voiceMode = false;
					updateVoiceMode();
				}
				faceGrid.setVisibility(View.GONE);
				hideKeyboard();
			}
			else
			{
				attachPanel.setVisibility(View.GONE);
				attachPanelShown = false;
			}
		}	
		else if (id == Id.message_pick_photo) 
		{
			// This prepared path is replaced when the gallery result arrives, because
			// loadImagePath overwrites currentFilePath.
			currentFileName = System.currentTimeMillis() + ".jpg";
			String parentPath = MessageUtils.getStorageDir(context2) + File.separator + Constants.imageDir;
			File parent = new File(parentPath);
			if (parent != null && !parent.exists()) 
			{
				parent.mkdirs();
			}
			currentFilePath = parentPath + File.separator + currentFileName;
			File tempFile = new File(currentFilePath);
			// Falls back to a GET_CONTENT image chooser when no activity handles ACTION_PICK; both
			// report under request code 4.
			try 
			{
				// 选择本地相册
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4);
			}
			catch (ActivityNotFoundException e)
			{
				Intent target = new Intent();
				
		                        /* 开启Pictures画面Type设定为image */
		                        target.setType("image/*");  
		                        /* 使用Intent.ACTION_GET_CONTENT这个Action */  
		                        target.setAction(Intent.ACTION_GET_CONTENT); 
		                        /* 取得相片后返回本画面 */  
		                startActivityForResult(Intent.createChooser(
		                	target, context2.getString(Strings.message_pick_photo_label)), 4);
			}
		} 
		else if (id == Id.message_take_photo) 
		{			
			currentFileName = System.currentTimeMillis() + ".jpg";
			String parentPath = MessageUtils.getStorageDir(context2) + File.separator + Constants.imageDir;
			File parent = new File(parentPath);
			if (parent != null && !parent.exists()) 
			{
				parent.mkdirs();
			}
			currentFilePath = parentPath + File.separator + currentFileName;
			File tempFile = new File(currentFilePath);
			// With external storage the full image is written to the prepared file through
			// EXTRA_OUTPUT. Otherwise no output is given and only the returned bitmap is available
			// in the result.
			if (MessageUtils.hasSdCard()) 
			{
				currentFileUri = Uri.fromFile(tempFile);
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra("orientation", 0);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, currentFileUri);
				startActivityForResult(cameraIntent, 2);
			}

			else 
			{
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra("orientation", 0);
				startActivityForResult(cameraIntent, 2);
			}
				
		} 
		else if (id == Id.message_take_video)
		{
			recordVideo();
		}
		else if (id == Id.message_upload_file)
		{
			openFileChooser();
		}
		else if (id == Id.message_upload_map) 
		{
			// Location needs the network; otherwise a progress indicator shows while
			// LocationService reports to ChatRoomLocationCallback.
			if (!MessageUtils.isNetworkAvailable(context2))
			{
				Toast.makeText(context2, getString(Strings.message_network_error), Toast.LENGTH_SHORT).show();
			}
			else
			{
				MessageUtils.showProgress(context2,"正在定位您的位置，请稍候...", true);
				locationCallback = new ChatRoomLocationCallback(this);
				LocationService.getInstance(context2).setCallback(locationCallback);
				LocationService.getInstance(context2).start();
			}
		}else if (id == Id.message_doodle_id) {
			openPaintActivity();
		} else if (id == Id.message_festival_id) {
			Intent intent = new Intent(ChatRoomChatDetailAct.this,ChosenActivity.class);
			startActivityForResult(intent,10);
		}else if (id == Id.message_voice_input_id) {
			// Creates a new helper on each click and sets its listener after init.
			VoiceInputHelper helper = new VoiceInputHelper(this);
			helper.init();
			helper.setListener(new ChatRoomVoiceInputCallback(this));
		}else if (id == Id.message_gif_id) {
			Toast.makeText(context2, "gif", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * context2 is set before readIntentExtras and initViews, which both use it. The room is joined
	 * and message loading started only after the views exist for their callbacks to fill.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(Layout.solrano_pmsg_chat_room_chat_detail_main);
		context2 = ChatRoomChatDetailAct.this;
		readIntentExtras();
		initViews();
		registerClearReceiver();		
		// 设置为后台状态
		ServiceController2.getInstance(context2.getApplicationContext()).setActive(false);
		// ChatRoomJoinTask receives the join result; LoadMessagesTask then loads messages
		// asynchronously.
		ChatroomService.getInstance(context2).joinRoom(new ChatRoomJoinTask(this));
		new LoadMessagesTask(this).execute();
	}

	/**
	 * Detaches the listener, disconnects and releases ServiceController2, unregisters the
	 * clear-history receiver, and marks the controller active again.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ServiceController2.getInstance(getApplicationContext()).removeListener(chatRoomListener);
		ServiceController2.getInstance(getApplicationContext()).disconnect();
		ServiceController2.getInstance(getApplicationContext()).release();
		unregisterClearReceiver();
		// 取消后台状态
		ServiceController2.getInstance(context2.getApplicationContext()).setActive(true);
	}

	/**
	 * Sets paused so other code can tell the screen is in the background, and marks the controller
	 * active while the screen is hidden.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		ServiceController2.getInstance(context2.getApplicationContext()).setActive(true);
	}

	/**
	 * Registers chatRoomListener each time the screen returns and marks the controller inactive
	 * while the chat is visible.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ServiceController2.getInstance(getApplicationContext()).addListener(chatRoomListener);
		ServiceController2.getInstance(context2.getApplicationContext()).setActive(false);
		paused = false;
        
		// A recording dialog left open when the screen was paused is dismissed on return, though
		// the field keeps its reference.
		if (recordDialog != null && recordDialog.isShowing())
		{
			recordDialog.dismiss();
		} 		
	}

	@Override
	protected void onStop() {
		super.onStop();
	}	
}
