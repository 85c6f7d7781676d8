/*
 * Shows the result of a signature upload, read from activity.pageBean. It dismisses the progress
 * dialog; on success it shows a happy toast and runs SignFinishRunnable 2000 ms later, and on
 * failure it shows a sad toast and runs keyboardTask 2100 ms later.
 */
package com.solrano.message.friend.activity;

import android.os.Handler;
import android.os.Message;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;

class SignUploadHandler extends Handler
{
    final MinePaperChangeSignActiviy activity;

    SignUploadHandler(MinePaperChangeSignActiviy activity)
    {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        super.handleMessage(msg);

        MessageUtils.dismissProgressDialog();

        // With a null pageBean, only the dialog is dismissed.
        if (activity.pageBean != null && activity.pageBean.errortype == 0) {
            InputMethodUtil.showToast(activity.context, 0.7f, 2000L, Drawable2.messager_ico120_happy,
                    activity.pageBean.msg);

            // The new Handler posts to the looper of the thread running handleMessage.
            new Handler().postDelayed(new SignFinishRunnable(this), 2000);
        } else if (activity.pageBean != null && activity.pageBean.errortype != 0) {
            InputMethodUtil.showToast(activity.context, 0.7f, 2000L, Drawable2.messager_ico120_sad,
                    activity.pageBean.msg);
            new Handler().postDelayed(activity.keyboardTask, 2100);
        }
    }
}
