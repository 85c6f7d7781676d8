/*
 * Handles the server's answer to an accept request for one message. On code 0 it writes state 0 to
 * the local row for bean.rid, asks the detail screen to reload that message and shows a happy tip.
 * Otherwise it only shows a sad tip. Context and activity come from the item held by the
 * AcceptClickListener.
 */
package com.solrano.message.view;

import com.solrano.message.callback.ResultCallback;
import com.solrano.message.lexunframemessageback.bean.MessageBean;
import com.solrano.message.lexunframemessageback.dao.MessageDao;
import com.solrano.message.message.MessageDetailActivity;
import com.solrano.sjgsparts.Drawable2;

//操作结果回调：成功时更新本地状态并刷新详情界面
class OperationResultListener implements ResultCallback {

	final AcceptClickListener acceptListener; // 监听者接收外部类当前实例对象
	private final MessageBean bean;
	OperationResultListener(AcceptClickListener re,MessageBean bean1){
		acceptListener = re;
		bean = bean1;
	}
	
	@Override
	public void onResult(int code, String voClient) {
		//code == 0 时处理成功
		if(code == 0){
			MessageDao dao = new MessageDao(acceptListener.item.context);
			dao.updateState(bean.rid, 0);  //bean为消息实例，rid为消息id
			//成功后，刷新详情界面
			if (acceptListener.item.activity != null) {
				((MessageDetailActivity)acceptListener.item.activity).refreshMessage(bean.rid.intValue()) ;
			}
			TipDialog ts = new TipDialog(acceptListener.item.context,0.5f,0, Drawable2.messager_ico120_happy,voClient);
			ts.setDuration(2000);
			ts.show();
		}else{  //处理失败
			// Every non-zero code, including those above 100, leaves the local state unchanged;
			// the delete and status listeners mark the row -1 for such codes.
			TipDialog ts = new TipDialog(acceptListener.item.context,0.5f,0.6f, Drawable2.messager_ico120_sad,voClient);
			ts.setDuration(2000);
			ts.show();
		}		
	}
}
