/*
 * Starts a friend search from the search box when searching is enabled. It reads the keyword into
 * the activity, hides the keyboard, clears earlier results, starts FriendSearchRunnable on a new
 * thread and shows a progress dialog.
 */
package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Strings;

class FriendSearchClickListener implements View.OnClickListener
{
    final FriendAddListActivity activity;

    FriendSearchClickListener(FriendAddListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if (activity.canSearch) {
            activity.keyword = activity.searchEdit.getText()
                    .toString();
            // A keyword that is blank after trimming is ignored, though the untrimmed text stays
            // in activity.keyword.
            if ("".equals(activity.keyword.trim())) {
                return;
            }
            if (activity.handler == null || activity.searchManager == null
                    || activity.users == null) {
                return;
            }
            InputMethodUtil.hideSoftInput(activity,
                    activity.searchEdit);
            // Results are cleared before the search thread starts, so new results are not mixed
            // with previous ones.
            activity.clearResults();
            new Thread(new FriendSearchRunnable(this)).start();
            MessageUtils.showProgressDialog(activity.context,
                    activity.getString(Strings.friend_searching_data));
        }
    }
}
