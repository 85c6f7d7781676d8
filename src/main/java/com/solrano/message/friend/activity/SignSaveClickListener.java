/*
 * Saves the edited signature. It checks the text in the edit field and then either shows a tip
 * toast and reruns keyboardTask, or shows a progress dialog and starts UploadSignRunnable on a new
 * thread; SignUploadHandler shows that result.
 */
package com.solrano.message.friend.activity;

import android.os.Handler;
import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

class SignSaveClickListener implements View.OnClickListener
{
    final MinePaperChangeSignActiviy activity;

    SignSaveClickListener(MinePaperChangeSignActiviy activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // With no user id (0), the tap is ignored.
        if (activity.userId == 0) {
            return;
        }

        // originalSign is overwritten with the untrimmed field text before any check, even when
        // the text turns out blank or unchanged.
        activity.originalSign = activity.signedEditText.getText().toString();
        if ("".equals(activity.originalSign.trim())) {
            InputMethodUtil.showToast(activity.context, 0.7f, 2000L, Drawable2.messager_ico120_tip,
                    activity.context.getString(Strings.friend_empty_text));

            // keyboardTask runs 2100 ms later, just after the 2000L given to the toast.
            new Handler().postDelayed(activity.keyboardTask, 2100);
        } else {
            // The comparison uses the untrimmed text, so added or removed spaces count as a
            // change.
            if (activity.signName != null && activity.signName.equals(activity.originalSign)) {
                InputMethodUtil.showToast(activity.context, 0.7f, 2000L, Drawable2.messager_ico120_tip,
                        activity.context.getString(Strings.friend_no_change_text));

                new Handler().postDelayed(activity.keyboardTask, 2100);
            } else {
                MessageUtils.showProgressDialog(activity.context,
                        activity.context.getString(Strings.friend_list_up_load_friend_progress_text));
                new Thread(new UploadSignRunnable(this)).start();
            }
        }
    }
}
