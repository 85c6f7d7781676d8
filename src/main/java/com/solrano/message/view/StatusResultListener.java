/*
 * Handles the server's answer to a read-status change. Success needs both code 0 and a requested
 * status of 1 or 3: the status is stored for bean.rid, the detail screen's adapter redraws the
 * list, and a happy tip is shown. Every other combination shows a sad tip. Codes above 100 also
 * set the local row to -1 and reload that message first.
 */
package com.solrano.message.view;

import com.solrano.message.callback.ResultCallback;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.message.MessageDetailActivity;
import com.solrano.sjgsparts.Drawable2;

//状态变更结果回调
class StatusResultListener implements ResultCallback {

	final ReadStatusClickListener readStatusListener;
	private final MessageBean bean;
	private final int status;
	StatusResultListener(ReadStatusClickListener re,int status1,MessageBean bean1){
		readStatusListener = re;
		status = status1;
		bean = bean1;
	}
	
	@Override
	public void onResult(int code, String voClient) {
		// Code 0 with any other status, for example 2, falls to the else branch. It shows the sad
		// tip and changes nothing locally, since 0 is not above 100.
		if(code == 0 && (status == 3 || status == 1)){
			MessageDao dao = new MessageDao(readStatusListener.item.context);
			dao.updateState(bean.rid, status);
			// On success the whole list is redrawn through the adapter rather than through
			// refreshMessage.
			if (readStatusListener.item.activity != null) {
				((MessageDetailActivity)readStatusListener.item.activity).messageAdapter.notifyDataSetChanged();
			}
			TipDialog ts = new TipDialog(readStatusListener.item.context,0.5f,0.6f, Drawable2.messager_ico120_happy, voClient);
			ts.setDuration(2000);
			ts.show();
		}else{
			if(code > 100){
				MessageDao dao = new MessageDao(readStatusListener.item.context);
				dao.updateState(bean.rid, -1);
				if (readStatusListener.item.activity != null) {
					((MessageDetailActivity)readStatusListener.item.activity).refreshMessage(bean.rid.intValue()) ;
				}
			}
			TipDialog ts = new TipDialog(readStatusListener.item.context,0.5f,0.6f, Drawable2.messager_ico120_sad,voClient);
			ts.setDuration(2000);
			ts.show();
		}		
	}
}
