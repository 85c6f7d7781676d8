/*
 * Handles the server's answer to deleting one message. On code 0 it deletes the local row, asks
 * the detail screen to reload that message and shows a happy tip with the server text. On any
 * other code it shows a sad tip, and for codes above 100 it first sets the local row's state to -1
 * and reloads it. Context and activity come from the item held by the RefuseClickListener.
 */
package com.solrano.message.view;

import com.solrano.message.callback.ResultCallback;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.message.MessageDetailActivity;
import com.solrano.sjgsparts.Drawable2;

//删除操作监听
class DeleteResultListener implements ResultCallback {

	final RefuseClickListener refuseListener;
	private final MessageBean bean;
	DeleteResultListener(RefuseClickListener re,MessageBean bean1){
		refuseListener = re;
		bean = bean1;
	}
	
	@Override
	public void onResult(int code, String voClient) {
		if(code == 0){
			// Any exception on the success path is swallowed, so a failing DAO call or dialog ends
			// silently with no tip.
			try {
				MessageDao dao = new MessageDao(refuseListener.item.context);
				int num = dao.delete(bean);
				// A delete result of -1 skips the refresh, but the happy tip is still shown.
				if (refuseListener.item.activity != null && num != -1) {
					((MessageDetailActivity)refuseListener.item.activity).refreshMessage(bean.rid.intValue()) ;
				}
				TipDialog ts = new TipDialog(refuseListener.item.context,0.5f,0.6f, Drawable2.messager_ico120_happy,voClient);
				ts.setDuration(2000);
				ts.show();
			} catch (Exception e) {
			}
				
		}else{
			// Codes from 1 to 100 only show the sad tip and leave local state alone.
			if(code > 100){
				MessageDao dao = new MessageDao(refuseListener.item.context);
				dao.updateState(bean.rid, -1);
				if (refuseListener.item.activity != null) {
					((MessageDetailActivity)refuseListener.item.activity).refreshMessage(bean.rid.intValue()) ;
				}
			}
			TipDialog ts = new TipDialog(refuseListener.item.context,0.5f,0.6f, Drawable2.messager_ico120_sad,voClient);
			ts.setDuration(2000);
			ts.show();
		}		
	}
}
