/*
 * Runs one action on the user shown on a chat-room card, chosen by the action type fixed at
 * construction: 1 and 2 add or remove that user on the room's black list, 3 deletes that user's
 * messages in the room, and 4 sends a friend request from UserInfo.userId. onPreExecute shows a
 * loading dialog and disables the button for that action. doInBackground calls the matching
 * manager method. onPostExecute hides the loading dialog, applies the result to the host's flags,
 * shows a tip, and, when the result is not null, re-enables the button and refreshes the card. The
 * host's context, roomId and roomUserId must be set before execute is called.
 */
package com.solrano.message.chatroom;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.solrano.common.user.UserInfo;
import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.pagebean.AddFriendPageBean;
import com.solrano.message.friendlib.manager.FriendOperator;
import com.solrano.message.lexunframemessageback.ChatMessageManager;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

/**
 * 卡片操作异步线程
 *
 */
public class ChatRoomCardActionTask extends AsyncTask<Integer, Integer, Object> {

    /**
     * 宿主
     */
    final ChatRoomCardAct activity;

    /**
     * 操作类型
     */
    private int actionType = 0;

    /**
     * 构造函数
     *
     * @param activity 聊天室卡片页
     * @param actionType 类型
     */
    public ChatRoomCardActionTask(ChatRoomCardAct activity, int actionType) {
        super();
        this.activity = activity;
        this.actionType = actionType;
    }

    /**
     * Runs on the background thread and returns the manager's response object, or null for an
     * unknown action type; onPostExecute treats null as no result.
     */
    protected Object runAction(Integer... params) {

        Object result = null;

        switch (actionType) {

            // 禁言
            case 1:

                result = ChatMessageManager.getInstance(this.activity.context)
                        .addBlackUser(this.activity.roomId,
                                this.activity.roomUserId);
                break;

            // 解除禁言
            case 2:

                result = ChatMessageManager.getInstance(this.activity.context)
                        .removeBlackUser(this.activity.roomId,
                                this.activity.roomUserId);
                break;

            // 清除当前用户在聊天室的消息
            case 3:

                result = ChatMessageManager.getInstance(this.activity.context)
                        .deleteUserMessages(this.activity.roomId,
                                this.activity.roomUserId);
                break;

            // 加好友
            case 4:

                FriendOperator friendOperator = new FriendOperator(this.activity.context);
                // The request goes from UserInfo.userId to the card's room user; a null return
                // falls through to the null check in onPostExecute.
                result = friendOperator.addFriend(0,
                        UserInfo.userId, this.activity.roomUserId);

                break;

            default:
                break;
        }

        return result;
    }

    @Override
    protected Object doInBackground(Integer... params) {
        return runAction(params);
    }

    @Override
    protected void onPostExecute(Object result) {

        super.onPostExecute(result);

        // 隐藏加载中
        MessageUtils.dismissLoading();

        // A null result skips all handling below, so the button disabled in onPreExecute is not
        // re-enabled and the view is not refreshed.
        if (result != null) {

            // Cases 1 to 3 share one handler because each returns a BaseJsonBean; only a result
            // value of 1 changes state, and any non-empty msg is shown as a tip whether or not the
            // call succeeded.
            switch (actionType) {
                // 禁言
                case 1:
                    // 解除禁言
                case 2:
                    // 清除当前用户在聊天室的消息
                case 3:
                    if (result instanceof BaseJsonBean) {
                        BaseJsonBean baseJsonBean = (BaseJsonBean) result;

                        // 禁言更新标记
                        if (actionType == 1 && baseJsonBean.result == 1) {
                            // Action 1 sets isTalkPermitted to true and action 2 sets it to false,
                            // matching how ChatRoomCardStatusTask maps isblack 1 to the same
                            // field.
                            this.activity.isTalkPermitted = true;
                        }

                        // 解除禁言更新标记
                        if (actionType == 2 && baseJsonBean.result == 1) {
                            this.activity.isTalkPermitted = false;
                        }

                        // 清空消息
                        if (actionType == 3 && baseJsonBean.result == 1) {
                            this.activity.sendClearBroadcast();
                        }

                        // 提示信息
                        if (baseJsonBean.msg != null && !TextUtils.isEmpty(baseJsonBean.msg)) {
                            String warnStr = baseJsonBean.msg;

                            // 显示消息
                            if (!this.activity.isFinishing()) {
                                InputMethodUtil.showTip(this.activity.context, (float) 0.7, 2000,
                                        Drawable2.messager_ico120_happy, warnStr);
                            }
                        }

                    }

                    break;

                // 加好友
                case 4:

                    if (result instanceof AddFriendPageBean) {
                        AddFriendPageBean pageBean = (AddFriendPageBean) result;

                        // 需要加验证问题的好友请求则跳转至好友验证页面
                        if (pageBean.errortype == 0 && pageBean instanceof AddFriendPageBean
                                && pageBean.itemno == -6) {
                            // This path returns early, so it skips the tip and also the button
                            // re-enable and refreshView below; the activity is started by class
                            // name, so renaming FriendCheckActivity means changing this string
                            // too.
                            final Intent intent = new Intent().setClassName(this.activity.context,
                                    "com.solrano.message.friend.activity.FriendCheckActivity");
                            intent.putExtra("answer", pageBean.msg);
                            intent.putExtra("friendId", this.activity.roomUserId);
                            this.activity.startActivity(intent);
                            return;
                        }

                        // Success (errortype 0) shows the fixed congratulation string with the
                        // happy icon and breaks; any other errortype shows the server msg when it
                        // is non-empty, otherwise the generic failure string, with the sad icon.
                        if (!this.activity.isFinishing()) {
                            if (pageBean.errortype == 0) {
                                // 显示消息
                                InputMethodUtil.showTip(this.activity.context, 0.7f, 2000,
                                        Drawable2.messager_ico120_happy,
                                        this.activity
                                                .getString(Strings.friend_dialog_congratulate_add_friend_success));
                                break;
                            }

                            // 提示窗口内容
                            String warnStr = this.activity
                                    .getString(Strings.friend_dialog_notic_add_friend_fail);

                            // 检查是否需要设置警告字符串
                            if (pageBean.msg != null && !TextUtils.isEmpty(pageBean.msg)) {
                                warnStr = pageBean.msg;
                            }

                            // 显示消息
                            InputMethodUtil.showTip(this.activity.context, 0.7f, 2000,
                                    Drawable2.messager_ico120_sad, warnStr);
                        }

                    }

                    break;

                default:
                    break;

            }

            // 进行中参数重置
            switch (actionType) {
                case 1:
                    this.activity.permitTalkView.setEnabled(true);
                    break;

                case 2:
                    this.activity.permitTalkView.setEnabled(true);
                    break;


                case 3:
                    this.activity.deleteMessagesView.setEnabled(true);
                    break;

                case 4:
                    this.activity.addFriendView.setEnabled(true);
                    break;


                default:
                    break;
            }

            // Redraws the card from the flags updated above.
            this.activity.refreshView();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // 显示加载中
        MessageUtils.showLoading(this.activity.context, Strings.message_send_request, false);

        switch (actionType) {
            case 1:
                this.activity.permitTalkView.setEnabled(false);
                break;

            case 2:
                this.activity.permitTalkView.setEnabled(false);
                break;

            case 3:
                this.activity.deleteMessagesView.setEnabled(false);
                break;

            case 4:
                this.activity.addFriendView.setEnabled(false);
                break;

            default:
                break;

        }

    }
}
