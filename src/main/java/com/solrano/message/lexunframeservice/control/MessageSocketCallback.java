package com.solrano.message.lexunframeservice.control;

/**
 * 私信服务（ServiceController2）的监听：服务器推来的各类帧交到这里，可能在任何线程上调用。
 */
public interface MessageSocketCallback {
	/** 要原样显示的信息：登录被拒时 state 为服务器的 result，type 为 0，content 为它的 msg */
	void showContent(int state, int type, String content);

	/** 一条消息存入或改动了：content 为这一行（MessageBean）的 JSON；收到的、发出的及其状态的每次改动都经过这里 */
	void onReceiveMessage(String content);

	/** 帐号在别处登录，这条连接已被断开：content 为 {"message": 提示} */
	void onOfflineMessage(String content);

	/** 服务器的提示：content 为 {"tips": 提示} */
	void onTips(String content);

	/** 相关消息：content 为 {"msg": 提示, "relateUserid": 相关用户 id} */
	void onRelateMessage(String content);

	/** 保留 */
	void onOtherE(String content);

	/** 保留 */
	void onOtherF(String content);

	/** 保留 */
	void onOtherG(String content);

	/** 保留 */
	void onOtherH(String content);

	/** 聊天室的帧（房间页面的监听用到的）；其余监听不必实现 */
	default void onDisplayMsg(int msgID, int uid, String displayMsg) {
	}

	default void onCustomMsg(String customMsg) {
	}

	default void onP2pMsg(String p2pMsg) {
	}

	default void onFindSessionMsg(String findSessionMsg) {
	}

	default void onFetchOffMsg(String fetchOffMsg) {
	}

	default void onAtMsg(String atMsg) {
	}

	default void onSysParamsMsg(String sysParmsMsg) {
	}

	/** 聊天室的一条消息存入或改动了：broadcastMsg 为这一条（ChatroomMsgBeanAttach）的 JSON */
	default void onBroadcastMsg(String broadcastMsg) {
	}

	default void onFunctionMsg(String functionMsg) {
	}
}
