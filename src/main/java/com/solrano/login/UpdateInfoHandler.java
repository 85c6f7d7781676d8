/*
 * Applies background results to UpdateUserinfoActivity on the handler's thread. Message 1 carries
 * a UserInfoBean that fills the nick, signature, phone and password views and sets phoneBound.
 * Message 2 carries the UploadResult of a finished avatar upload, and message 3 reports a failed
 * upload. For both upload messages, dialog 20 is closed first under the same guard.
 */
package com.solrano.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.solrano.common.user.UserInfo;
import com.solrano.login.ui.ToastHelper;
import com.solrano.login.utils.AppUtils;
import com.solrano.login.utils.LoginHelper;
import com.solrano.loginlib.bean.BaseUserBean;
import com.solrano.loginlib.bean.UserInfoBean;
import com.solrano.socketuploadfile.bean.UploadResult;

public class UpdateInfoHandler extends Handler{

	final UpdateUserinfoActivity activity;

	public UpdateInfoHandler(UpdateUserinfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		Log.e("", "handler msg.what：" + msg.what);
		switch (msg.what) {
		case 1:
			try{
				UserInfoBean bean = (UserInfoBean) msg.obj;
				activity.nickView.setText(bean.nick);
				activity.signatureView.setText(bean.memo);
				LoginHelper.loginTag = bean.memo;
				activity.phoneView.setText(bean.phone);
				activity.passwordView.setText(bean.password);
				// phoneBound is false when phone is empty or equals the unbound marker text, and
				// true otherwise.
				if(TextUtils.isEmpty(bean.phone) || bean.phone.equals("未绑定")){
					activity.phoneBound = false;
				}else{
					activity.phoneBound = true;
				}

				System.out.println("bean.phone:" + bean.phone);
			}catch(Exception e){
				e.printStackTrace();
			}

			break;
		case 2:
			System.out.println("  MSG_UPLOAD_SUCCESS   ");
			if (activity.uploadDialog != null && !activity.isFinishing()) {
				try{
					activity.dismissDialog(20); //当执行顺序反了的时候会报dialog not found.要处理
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			UploadResult result = (UploadResult) msg.obj;
			String avatar = result.prevpath;
			// The temporary face file is deleted before the path check, so it goes whether or not
			// the upload returned an avatar path.
			AppUtils.deleteFile(activity.tmpFacePath);
			// An empty prevpath counts as failure: after the toast, the bitmap swap and the saved
			// user info are skipped.
			if(TextUtils.isEmpty(avatar)) {
				ToastHelper.showToast(activity, "修改头像失败");
				return;
			}
			
			activity.headPicView.setImageBitmap(activity.faceBitmap);
			// The view now shows it, so the next avatar change must not recycle it.
			activity.faceBitmap = null;
			ToastHelper.showToast(activity, "修改头像成功");
			// The new path goes into both static holders and is persisted through a BaseUserBean
			// that has only userid and userface set.
			UserInfo.userFace = avatar;
			LoginHelper.userFace = avatar;
			BaseUserBean user = new BaseUserBean();
			user.userid = UserInfo.userId;
			user.userface = avatar;
			LoginHelper.saveUserInfo(activity, user);
			break;
		case 3:
			System.out.println("  MSG_UPLOAD_FAIL   ");
			if (activity.uploadDialog != null && !activity.isFinishing()) {
				try{
					activity.dismissDialog(20); //当执行顺序反了的时候会报dialog not found.要处理
				}catch(Exception e){
					e.printStackTrace();
				}
			}
			ToastHelper.showToast(activity, "上传头像失败");
			break;
		
		default:
			break;
		}

	}
}
