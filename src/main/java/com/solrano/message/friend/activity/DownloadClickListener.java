/*
 * On a click, if the activity reached through panel.parent.parent holds downloadData, this shows a
 * progress dialog and runs DownloadTask on a new thread; otherwise the click does nothing.
 */
package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.R;

class DownloadClickListener implements View.OnClickListener
{

    final DownloadPanel panel;

    DownloadClickListener(DownloadPanel downloadpanel)
    {
        panel = downloadpanel;
    }

    @Override
    public void onClick(View view)
    {
        if(panel.parent.parent.activity.downloadData != null)
        {
            MessageUtils.showProgressDialog(panel.parent.parent.activity.context, panel.parent.parent.activity.getString(R.string.friend_downdload_data));
            (new Thread(new DownloadTask(this))).start();
        }
    }
}
