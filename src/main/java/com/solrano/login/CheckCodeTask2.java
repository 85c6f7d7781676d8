/*
 * Checks a verification code in the background and routes the outcome back through the owning
 * GetCodeFragment. doTask calls the bind-phone API when owner.operateType is 3 and the
 * find-password API otherwise, and stores the reply in checkResult or findPwdResult; onTaskDone
 * reads the same field. A successful bind goes to owner.host.onResult, and a successful lookup
 * that returns users goes to owner.host.onUsersFound. Failures show dialog 5 while the activity is
 * still running.
 */
package com.solrano.login;

import android.app.Activity;
import android.util.Log;

import com.solrano.common.task.ActivityTask;
import com.solrano.login.ui.ToastHelper;
import com.solrano.loginlib.api.BindPhoneApi;
import com.solrano.loginlib.api.FindPwdApi;
import com.solrano.loginlib.bean.json.BaseJsonBean;
import com.solrano.loginlib.bean.json.FindPwdJsonBean;

public class CheckCodeTask2 extends ActivityTask {

	private FindPwdJsonBean findPwdResult = null;
	BaseJsonBean checkResult = null;
	private String phone; //手机号码
	final GetCodeFragment owner;
    /**
     * The API calls use owner.phone; the mobile given here is only what onUsersFound receives.
     */
    public CheckCodeTask2(GetCodeFragment fragment , Activity activity, String mobile) {
        super(activity);
        owner = fragment;
        phone = mobile;
    }

    @Override
    protected String doTask(String... params) {
        Log.e(" task CheckValidateCode", params[0]);
        if(owner.operateType == 3){  //绑定手机的逻辑
        	BindPhoneApi api = new BindPhoneApi(owner.activity);
        	checkResult = api.verifyBindCode(owner.phone, params[0]);
        	
        } else {   //忘记密码的逻辑
            FindPwdApi api = new FindPwdApi(owner.activity);
            findPwdResult = api.verifyFindPwdCode(owner.phone, params[0]);
        }
        // Returns the checked code so onTaskDone can log it; params must hold at least one element
        // or this throws.
        return params[0];
    }

    @Override
    protected void onTaskDone(String result) {
        super.onTaskDone(result);

        if (owner.operateType == 3) { //绑定手机逻辑
        	System.out.println("bind phone  success..................");
        	// A null reply or any nonzero errortype counts as failure.
        	if(checkResult != null && checkResult.errortype==0 ){
        		owner.host.onResult(checkResult);
        	}else {
        		if (owner.activity != null && !owner.activity.isFinishing())
                    owner.activity.showDialog(5);
        		if (checkResult != null)
        		   Log.e("task CheckValidateCode ", "   msg:"
                           + checkResult.msg + "    errortype:"
                           + checkResult.errortype);
        	}
         
        }else{   //忘记密码的逻辑
	        if (findPwdResult != null && findPwdResult.errortype == 0) {
	            // errortype 0 with a null or empty ulist means the phone has no bound users, so
	            // only a toast is shown and no host callback fires.
	            if (findPwdResult.ulist != null && findPwdResult.ulist.size() > 0) {
	                owner.host.onUsersFound(findPwdResult.ulist,phone);
	            } else {
	                System.out.println("  list: " + findPwdResult.ulist
	                        + findPwdResult.msg);
	                ToastHelper.showToast(owner.activity,
	                        "你的手机号没有绑定的用户");
	            }
	        } else {
	            if (owner.activity != null && !owner.activity.isFinishing())
	                owner.activity.showDialog(5);
	            if (findPwdResult != null)
	                Log.e("task CheckValidateCode ", "   msg:"
	                        + findPwdResult.msg);
	        }
	        Log.e("task CheckValidateCode ", "onPostExecute   result:" + result);
        }
    }
}
