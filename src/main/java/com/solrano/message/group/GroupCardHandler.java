/*
 * Turns worker results into UI feedback on the group card, chosen by msg.what. Code 1 follows a
 * chat clear, 2 goes back, 3 follows a successful quit and 4 follows a failed quit. These codes
 * match what ClearChatRunnable and QuitGroupRunnable pass to sendHandlerMessage; for 3 and 4,
 * msg.obj carries the server's tip text.
 */
package com.solrano.message.group;

import android.os.Handler;
import android.os.Message;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.view.TipDialog;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

class GroupCardHandler extends Handler {
    
    final GroupCardNormalAct activity;
    
    GroupCardHandler(GroupCardNormalAct activity) {
        this.activity = activity;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        String tip = null;
        switch (msg.what) {
            case 1:
                tip = activity.context.getString(Strings.message_clear_chat_success);
                InputMethodUtil.showTip(activity.context, 0.7f, 
                        2000L, Drawable2.messager_ico120_tip, tip);
            	// The clear button is enabled again after the success tip, so another clear can be
            	// started.
            	activity.clearRecordButton.setEnabled(true);
                break;
            case 2: 
                activity.clearRecordButton.setEnabled(true);
                // Code 2 enables the clear button again before leaving the screen.
                activity.onBackPressed();
                break;
            case 3: 
                try {
                    // If msg.obj is not a String, the cast throws. The catch then only sets tip to
                    // the success text, and no dialog is shown.
                    tip = (String) msg.obj;
                    TipDialog d = new TipDialog(activity.context, 0.5f, 0.0f,
                                    Drawable2.messager_ico120_tip, tip);
                    d.setDuration(2000L);
                    // The close listener is given this handler.
                    d.setCloseListener(new QuitTipCloseListener(this));
                    // The dialog is shown only while the activity is not finishing, so it is never
                    // attached to a window that is being torn down.
                    if (!activity.isFinishing()) {
                        d.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    tip = activity.context.getString(Strings.groups_text_quit_group_success_label);
                }
                break;
            case 4: 
                try {
                    tip = (String) msg.obj;
                }  catch (Exception e) {
                    e.printStackTrace();
                    // A failed cast falls back to the failure string, so the tip below always has
                    // text from one of the two sources.
                    tip = activity.context.getString(Strings.groups_text_quit_group_failure_label);
                }
                InputMethodUtil.showTip(activity.context, 0.7f, 
                        2000L, Drawable2.messager_ico120_tip, tip);
                // The quit button is enabled again only on failure, which lets the user retry.
                activity.quitGroupButton.setEnabled(true);
                break;
        }
    }

}
