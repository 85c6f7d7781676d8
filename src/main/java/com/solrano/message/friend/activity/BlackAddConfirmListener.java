/*
 * Runs when the blacklist confirmation is accepted: it shows a progress dialog and starts
 * AddBlackRunnable on a new thread, and BlackListHandler2 dismisses the dialog when the result
 * arrives.
 */
package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Strings;

class BlackAddConfirmListener implements View.OnClickListener
{
    final BlackAddClickListener outer;

    BlackAddConfirmListener(BlackAddClickListener outer)
    {
        this.outer = outer;
    }

    @Override
    public void onClick(View paramView)
    {
        // AddBlackRunnable uses both the handler and the friend manager, so the request is skipped
        // when either is missing.
        if (outer.holder.adapter.activity.handler == null
                || outer.holder.adapter.activity.friendManager == null) {
            return;
        }

        MessageUtils.showProgressDialog(outer.holder.adapter.activity.context,
                outer.holder.adapter.activity.getString(Strings.friend_downdload_data));

        new Thread(new AddBlackRunnable(this)).start();
    }
}
