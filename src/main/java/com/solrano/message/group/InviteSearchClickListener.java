/*
 * Starts a friend search on the invite screen. It reads the keyword, checks that the screen is
 * ready to search, hides the keyboard, resets the list, runs InviteSearchRunnable on a new thread
 * and shows a loading indicator.
 */
package com.solrano.message.group;

import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Strings;

class InviteSearchClickListener implements View.OnClickListener {
    
    final InviteGroupAct activity;
    
    InviteSearchClickListener(InviteGroupAct activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) { 
        // ready is cleared before any check, so it stays false even when the click returns early
        // below.
        activity.ready = false;
        if (!activity.loadImages) {
            return;
        }
        activity.keyword = activity.searchEdit.getText().toString();
        // A keyword made only of spaces starts nothing. Otherwise the untrimmed text stays stored
        // in keyword.
        if ("".equals(activity.keyword.trim())) {
            return;
        }
        // The search needs friendLoader, handler and users, so it stops if any of them is null.
        if (activity.friendLoader == null || activity.handler == null || activity.users == null) {
            return;
        }
        InputMethodUtil.hideSoftInput(activity, activity.searchEdit);
        activity.resetList();
        // The search runs off the UI thread and is given this listener. The loading indicator is
        // shown right after the thread starts.
        new Thread(new InviteSearchRunnable(this)).start();
        MessageUtils.showLoading(activity.context11, activity.getString(Strings.friend_searching_data));
    }

}
