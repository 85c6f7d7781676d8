/*
 * Sends feedback text in the background with an AsyncTask. onPreExecute captures the trimmed text
 * and shows a progress dialog, and doInBackground submits it through a SuggestionManager.
 * onPostExecute then dismisses the dialog, shows the server message as a toast and, on success,
 * runs SuggestionFinishRunnable 2000 ms later.
 */
package com.solrano.message.friend.activity;

import android.os.AsyncTask;
import android.os.Handler;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.friendlib.manager.SuggestionManager;
import com.solrano.message.friendlib.pagebean.BasePageBean;
import com.solrano.message.util.MessageUtils;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

class SuggestionSubmitTask extends AsyncTask
{
    final MineSuggestionActivity activity;

    /**
     * Set on the UI thread in onPreExecute and read on the worker thread in doInBackground.
     */
    String inputText = null;

    SuggestionSubmitTask(MineSuggestionActivity activity)
    {
        this.activity = activity;
    }

    protected BasePageBean submitSuggestion(Integer... params)
    {
        // Text that was blank after trimming returns null without a request, so showResult only
        // dismisses the dialog.
        if ("".equals(inputText)) {
            return null;
        } else {
            SuggestionManager suggestionManager = new SuggestionManager(activity.context);
            return suggestionManager.submit(inputText);
        }
    }

    protected void showResult(BasePageBean result)
    {
        // Calls the base onPostExecute directly, since this method does the work that
        // onPostExecute delegates to it.
        super.onPostExecute(result);

        MessageUtils.dismissProgressDialog();

        if (result != null) {
            int id = 0;
            if (result.errortype == 0) {
                id = Drawable2.messager_ico120_happy;
                new Handler().postDelayed(new SuggestionFinishRunnable(this), 2000);
            } else {
                id = Drawable2.messager_ico120_sad;
            }

            InputMethodUtil
                    .showToast(activity.context, 0.7f, 2000L, id, result.msg);
        }
    }

    @Override
    protected Object doInBackground(Object... params)
    {
        // The cast holds because execute was given an Integer array, which arrives here as params.
        return submitSuggestion((Integer[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showResult((BasePageBean) result);
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();

        inputText = activity.contentEdit.getText().toString().trim();
        // The progress dialog is shown only when there is text to send.
        if (!"".equals(inputText)) {
            MessageUtils.showProgressDialog(activity.context,
                    activity.getString(Strings.friend_downdload_data));
        }
    }
}
