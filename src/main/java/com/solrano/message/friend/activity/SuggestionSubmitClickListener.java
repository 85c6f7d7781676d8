/*
 * Submits feedback text: a blank field shows a tip toast, and any other text starts a new
 * SuggestionSubmitTask.
 */
package com.solrano.message.friend.activity;

import android.view.View;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

class SuggestionSubmitClickListener implements View.OnClickListener
{
    final MineSuggestionActivity activity;

    SuggestionSubmitClickListener(MineSuggestionActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        if ("".equals(activity.contentEdit.getText().toString().trim())) {
            InputMethodUtil.showToast(activity.context, 0.7f, 2000L, Drawable2.messager_ico120_tip,
                    activity.context.getString(Strings.friend_empty_text));
        } else {
            // A fresh task is made for each tap because an AsyncTask can be executed only once;
            // the empty Integer array keeps doInBackground's cast to Integer[] valid.
            new SuggestionSubmitTask(activity).execute(new Integer[0]);
        }
    }
}
