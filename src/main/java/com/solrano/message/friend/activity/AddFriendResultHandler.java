/*
 * Handles the reply to an add-friend request on the thread that created this handler, and shows
 * the result on FriendAddListActivity. A sender must have shown the progress dialog first, because
 * it is dismissed on every message. message.obj must carry an AddFriendPageBean and message.what
 * the friend id.
 */
package com.solrano.message.friend.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.pagebean.AddFriendPageBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.R;

class AddFriendResultHandler extends Handler
{
    final FriendAddListActivity activity;

    AddFriendResultHandler(FriendAddListActivity mActivity)
    {
        super();
        this.activity = mActivity;
    }
    @Override
	public void handleMessage(Message message)
    {
        super.handleMessage(message);
        // Dismissed before the type check, so even an empty or foreign message ends the wait.
        MessageUtils.dismissProgressDialog();
        if(message != null && ((message.obj instanceof AddFriendPageBean))){
        	AddFriendPageBean addFriendPageBean = (AddFriendPageBean) message.obj;
     	   if(addFriendPageBean.errortype == 0){
     		   String msgContent="";	
     		  // itemno -6: the friend has to be verified first
     		  if(addFriendPageBean.itemno == -6)
     		   {
     			   Intent fintent = new Intent(activity,FriendCheckActivity.class);
     			   fintent.putExtra("answer", addFriendPageBean.msg);
     			   // The friend id travels in message.what, not in the bean.
     			   fintent.putExtra("friendId", message.what);
     			   activity.startActivity(fintent);
     			   return;
     		   }
     		   else{
     			   // A blank server message falls back to the default success text; otherwise the
     			   // server text is shown as it came.
     			   msgContent ="".equals(addFriendPageBean.msg.trim())?activity.getString(R.string.friend_dialog_congratulate_add_friend_success):addFriendPageBean.msg;
    			
         		  InputMethodUtil.showTipDialog(activity.context, 0.7f, 2000, R.drawable.messager_ico120_happy,msgContent);
     		   }
         	}else{
         		String msgContent = "".equals(addFriendPageBean.msg.trim())?activity.getString(R.string.friend_black_dialog_delete_fail):addFriendPageBean.msg;
    			InputMethodUtil.showTipDialog(activity.context, 0.7f, 2000, R.drawable.messager_ico120_sad,msgContent);
         	}
        	Log.d("DEBUG", addFriendPageBean.msg);
        }
        
    }
}
