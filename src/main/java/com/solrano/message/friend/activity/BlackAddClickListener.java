/*
 * Handles a tap on a blacklist row's button by asking for confirmation: it creates a
 * BlackAddConfirmListener, stores it on the activity and shows a confirmation dialog whose message
 * and two button labels come from string resources.
 */
package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Strings;

class BlackAddClickListener implements View.OnClickListener
{
    final BlackItemHolder holder;

    BlackAddClickListener(BlackItemHolder holder)
    {
        this.holder = holder;
    }

    @Override
    public void onClick(View v)
    {
        // The tap does nothing without a blacklist manager, or while the activity's user id or the
        // row's user id is still 0, since AddBlackRunnable needs all three.
        if (holder.adapter.activity.blackManager == null || holder.adapter.activity.userId == 0
                || holder.userId == 0) {
            return;
        }

        holder.adapter.activity.confirmListener = new BlackAddConfirmListener(this);
        String message = holder.adapter.activity
                .getString(Strings.friend_dialog_with_btn_confirm_note_add_black);

        String button1 = holder.adapter.activity
                .getString(Strings.friend_dialog_with_btn_yes_end_relation);
        String button2 = holder.adapter.activity
                .getString(Strings.friend_dialog_with_btn_think_again_end_relation);

        MessageUtils.showConfirmDialog(holder.adapter.activity.context,
                holder.adapter.activity.confirmListener, null, button1, button2, message, null);
    }
}
