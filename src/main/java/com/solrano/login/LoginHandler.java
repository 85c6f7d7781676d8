/*
 * Applies two message codes to LoginAct: what 1 passes a chosen BaseUserBean to saveUserAndFinish,
 * and what 2 deletes a stored login record. Other codes only reach the base Handler.
 */
package com.solrano.login;

import android.os.Handler;
import android.os.Message;

import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.loginlib.bean.LoginRecordBean;

class LoginHandler extends Handler {

	final LoginAct loginActivity;
	
	LoginHandler(LoginAct loginactivity) {
		loginActivity = loginactivity;
	
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 1://单个成功
			System.out.println("   sel_one_user...    ");
			// Closes dialog id 3 only while userListDialog is set and the activity is alive;
			// dismissDialog throws if that id was never shown, hence the catch.
			if (loginActivity.userListDialog != null && !loginActivity.isFinishing()) {
				try {
					loginActivity.dismissDialog(3);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		
			BaseUserBean userBean=(BaseUserBean)message.obj;
			
			loginActivity.saveUserAndFinish(userBean, false);
		
			break;
		case 2://删除
			
			System.out.println("   DELETE_ONE_RECORD...    ");
			LoginRecordBean  record=(LoginRecordBean)	message.obj;
			loginActivity.recordStore.deleteByUserId(record.userid);
		
			break;
		}
		super.handleMessage(message);
	}

}
