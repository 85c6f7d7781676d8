/*
 * Sends a decision on a group join notice to the server off the UI thread and reports the outcome.
 * onPreExecute disables the row's accept button and shows a progress dialog. doInBackground calls
 * GroupService.processNotice with the notice's group id, its rid and the action. onPostExecute
 * hands the result to handleResult, which re-enables the button, hides the progress dialog and
 * shows the server's message, and on result 1 asks the adapter's callback to reload.
 */
package com.solrano.message.group.adapter;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.solrano.message.friend.util.InputMethodUtil;
import com.solrano.message.util.MessageUtils;
import com.solrano.message.lexunframemessageback.GroupService;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.lexunframemessageback.bean.GroupNotice;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Strings;

/**
 * 拒绝加群或同意加群 异步任务
 * 
 *
 */
public class GroupRequestTask extends AsyncTask{
	final GroupNoticeAdapter adapter;
	private NoticeHolder holder=null;
	private GroupNotice notice = null;
	/**
	 * Passed unchanged to GroupService.processNotice; its value is chosen by whoever builds the
	 * task.
	 */
	private int action=1;
	public GroupRequestTask(GroupNoticeAdapter adapter,NoticeHolder holder,GroupNotice notice,int action)
	{
		super();
		this.adapter = adapter;
		this.holder = holder;
		this.notice = notice;
		this.action = action;
	}
	protected BaseJsonBean requestInBackground(Integer...params)
	{
		BaseJsonBean bean = GroupService.processNotice(notice.groupid, notice.rid,action);
		return bean;
	}
	
	protected void handleResult(BaseJsonBean result)
	{
		super.onPostExecute(result);
		holder.acceptButton.setEnabled(true);
		MessageUtils.hideProgress();
		// The tip and the reload both need a non-empty msg, so a success result without a message
		// shows nothing and does not reload.
		if(result!=null&&result.msg!=null&&!TextUtils.isEmpty(result.msg))
		{
			InputMethodUtil.showTip(adapter.context, (float)0.7, 2000L, Drawable2.messager_ico120_tip, ""+result.msg);
			if(result.result==1)//如果是成功的，则刷新数据
			{
				if(adapter.callback!=null)
				{
					adapter.callback.onLoadMore();
				}
			}
		}
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}
	@Override
	protected Object doInBackground(Object... params) {
		// Runs on a background thread. The params are ignored; everything comes from the fields
		// set in the constructor.
		return requestInBackground();
	}
	@Override
	protected void onPostExecute(Object result) {
		handleResult((BaseJsonBean)result);
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		holder.acceptButton.setEnabled(false);
		MessageUtils.showProgress(adapter.context, Strings.message_send_request, true);
	}
}
