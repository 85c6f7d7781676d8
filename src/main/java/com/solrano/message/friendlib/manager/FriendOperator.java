package com.solrano.message.friendlib.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.solrano.common.net.http.HttpResult;
import com.solrano.common.util.EncodingUtil;
import com.solrano.common.util.JsonUtil;
import com.solrano.message.callback.ResultCallback;
import com.solrano.message.friendlib.pagebean.AddFriendPageBean;
import com.solrano.message.friendlib.pagebean.BasePageBean;

/**
 * 好友的 HTTP 接口（api.chat.example/cfriend，登录帐号由 lxt 给出）：这里是对好友请求的答复，其余的随好友
 * 一期加入。
 */
public class FriendOperator {
	static final String ANSWER_REQUEST_URL = "http://api.chat.example/cfriend/answerrequest.aspx";
	static final String ADD_FRIEND_URL = "http://api.chat.example/cfriend/addfriend.aspx";
	/** 同意 */
	public static final int ANSWER_ACCEPT = 1;
	/** 同意并加对方为好友 */
	public static final int ANSWER_ACCEPT_AND_ADD = 3;
	/** 拒绝 */
	public static final int ANSWER_REFUSE = -1;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public FriendOperator(Context context) {
		this.context = context;
	}

	/**
	 * 答复 friUserId 加登录帐号为好友的请求（answer 为 ANSWER_ACCEPT、ANSWER_ACCEPT_AND_ADD 或 ANSWER_REFUSE），
	 * 在后台线程上请求；callback 在主线程上得到结果：成功为 0 与服务器的 msg，否则为 errortype（答不上时 101）
	 * 与要显示的提示。
	 */
	public void answerRequest(final int friUserId, final int answer, final ResultCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BasePageBean bean = answerRequest(friUserId, answer);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callback != null) {
							callback.onResult(bean.errortype, bean.msg);
						}
					}
				});
			}
		}, "friend-answer").start();
	}

	/** 同步的答复（在调用者的线程上）：服务器的 BasePageBean；网络错误或答不上时 errortype 大于 0 */
	private BasePageBean answerRequest(int friUserId, int answer) {
		HttpResult response = HttpResult.request(context, ANSWER_REQUEST_URL,
				"friuserid=" + friUserId + "&answer=" + answer);
		BasePageBean bean = null;
		if (response.errorType == 0) {
			bean = JsonUtil.fromJson(EncodingUtil.decode(response.body), BasePageBean.class);
		}
		if (bean == null) {
			bean = new BasePageBean();
			bean.errortype = response.errorType > 0 ? response.errorType : 101;
			bean.msg = response.errorType > 0 ? response.message : "操作失败，请稍后再试！";
		}
		return bean;
	}

	/**
	 * userId 请求加 friUserId 为好友（type 为请求的来源，0 为直接添加），在调用者的线程上请求：errortype 0 为已
	 * 加上，或 itemno -6 时 msg 为对方要回答的问题；网络错误或答不上时 errortype 大于 0 与要显示的 msg。
	 */
	public AddFriendPageBean addFriend(int type, int userId, int friUserId) {
		HttpResult response = HttpResult.request(context, ADD_FRIEND_URL,
				"type=" + type + "&userid=" + userId + "&friuserid=" + friUserId);
		AddFriendPageBean bean = null;
		if (response.errorType == 0) {
			bean = JsonUtil.fromJson(EncodingUtil.decode(response.body), AddFriendPageBean.class);
		}
		if (bean == null) {
			bean = new AddFriendPageBean();
			bean.errortype = response.errorType > 0 ? response.errorType : 101;
			bean.msg = response.errorType > 0 ? response.message : "操作失败，请稍后再试！";
		}
		return bean;
	}
}
