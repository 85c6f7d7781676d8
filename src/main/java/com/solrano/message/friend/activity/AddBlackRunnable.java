/*
 * Worker-thread step of the add-to-blacklist flow: asks the blacklist manager to add the row's
 * user, and on success stores that user in the local black-user table and updates the friend
 * state. It then reports the result to the activity's handler as a message with what 21, which
 * BlackListHandler2 turns into a toast.
 */
package com.solrano.message.friend.activity;

import android.os.Message;

import com.solrano.message.friendlib.pagebean.BlackPageBean;
import com.solrano.message.lexunframemessageback.bean.BlackUserBean;
import com.solrano.message.lexunframemessageback.dao.BlackUserDao;

class AddBlackRunnable implements Runnable
{
    final BlackAddConfirmListener outer;

    AddBlackRunnable(BlackAddConfirmListener outer)
    {
        this.outer = outer;
    }

    @Override
    public void run()
    {
        // The row's user id is passed as a string, and the holder's id, nick and face URL are read
        // when the thread runs; a null pageBean counts as failure below.
        BlackPageBean pageBean = outer.outer.holder.adapter.activity.blackManager.addBlack(
                outer.outer.holder.adapter.activity.userId,
                outer.outer.holder.userId + "");

        BlackUserDao dao = new BlackUserDao(
                outer.outer.holder.adapter.activity.appContext);
        BlackUserBean user = new BlackUserBean();
        user.userid = outer.outer.holder.adapter.activity.userId;
        user.blacknick = outer.outer.holder.nick;
        user.userface = outer.outer.holder.faceUrl;
        user.blackuserid = outer.outer.holder.userId;
        // The local record is inserted only when the server reports success.
        if (pageBean != null && pageBean.errortype == 0) {
            dao.insert(user);
        }

        Message msg = outer.outer.holder.adapter.activity.handler
                .obtainMessage();

        if (pageBean != null && pageBean.errortype == 0) {
            // Only on success is the friend state for the pair of the activity's user and the
            // row's user set to 0.
            outer.outer.holder.adapter.activity.friendManager.updateFriendState(
                    outer.outer.holder.adapter.activity.userId,
                    outer.outer.holder.userId, 0);
        }
        // The result is sent even when it is null or failed, so the handler still dismisses the
        // progress dialog shown by BlackAddConfirmListener.
        msg.obj = pageBean;
        msg.what = 21;

        outer.outer.holder.adapter.activity.handler.sendMessage(msg);
    }
}
