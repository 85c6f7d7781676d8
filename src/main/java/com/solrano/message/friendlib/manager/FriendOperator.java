/*
 * Wraps the server's friend endpoints. Each call builds a form body, runs HttpResult.request on
 * the caller's thread and maps the answer to a page bean that is never null. Network failures keep
 * HttpResult's errorType and message, and unreadable bodies become errortype 101. The static post
 * helper and FRIEND_URL are shared with SignNameManager and SuggestionManager. Only answerRequest
 * with a callback leaves the caller's thread, and a successful deleteFriends also removes the
 * friends through FriendDataManager.
 */
package com.solrano.message.friendlib.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solrano.common.net.http.HttpResult;
import com.solrano.common.util.StringEncoder;
import com.solrano.common.util.EncodingUtil;
import com.solrano.common.util.JsonUtil;
import com.solrano.message.callback.ResultCallback;
import com.solrano.message.friendlib.bean.FriendBean;
import com.solrano.message.friendlib.bean.UserBean;
import com.solrano.message.friendlib.dao.FriendDataManager;
import com.solrano.message.friendlib.pagebean.AddFriendPageBean;
import com.solrano.message.friendlib.pagebean.AddFriendWithAnswerPageBean;
import com.solrano.message.friendlib.pagebean.BasePageBean;
import com.solrano.message.friendlib.pagebean.BlackPageBean;
import com.solrano.message.friendlib.pagebean.DelFriendPageBean;
import com.solrano.message.friendlib.pagebean.EditFriendPageBean;
import com.solrano.message.friendlib.pagebean.FriendSearchPageBean;

import java.util.ArrayList;

/**
 * 好友的 HTTP 接口（api.chat.example/cfriend，登录帐号由 lxt 给出）：这里是对好友请求的答复，其余的随好友
 * 一期加入。
 */
public class FriendOperator {
	static final String ANSWER_REQUEST_URL = "http://api.chat.example/cfriend/answerrequest.aspx";
	static final String FRIEND_URL = "http://api.chat.example/cfriend/";
	/** 同意 */
	public static final int ANSWER_ACCEPT = 1;
	/** 同意并加对方为好友 */
	public static final int ANSWER_ACCEPT_AND_ADD = 3;
	/** 拒绝 */
	public static final int ANSWER_REFUSE = -1;

	private final Context context;
	/**
	 * Bound to the main looper at construction, so callbacks run on the main thread whichever
	 * thread built this object.
	 */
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
		// Starts a new thread per call; nothing limits how many run at once.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Calls the private two-argument overload, which never returns null, so bean needs
				// no null check below.
				final BasePageBean bean = answerRequest(friUserId, answer);
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A null callback is allowed; the request still runs and its result is
						// dropped.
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
			// For example, network errorType 2 gives 2 and its message, while errorType 0 with a
			// body that yields no bean gives 101 and the generic tip.
			bean.msg = response.errorType > 0 ? response.message : "操作失败，请稍后再试！";
		}
		return bean;
	}

	/**
	 * 请求登录帐号加 friendId 为好友（type 为请求的类别，0 为普通）：itemno 为新关系的编号；对方设了验证问题时
	 * itemno 为 -6，msg 为问题。在调用者的线程上请求。
	 */
	public AddFriendPageBean addFriend(int type, int userId, int friendId) {
		return post(context, FRIEND_URL + "addfriend.aspx", "typeid=" + type + "&userid=" + userId
				+ "&friuserid=" + friendId, AddFriendPageBean.class);
	}

	/** 回答 friendId 的验证问题加其为好友：答对时 errortype 0。 */
	public AddFriendWithAnswerPageBean addFriendWithAnswer(int friendId, int type, String answer) {
		return post(context, FRIEND_URL + "addfriendanswer.aspx", "typeid=" + type + "&friuserid="
				+ friendId + "&answer=" + StringEncoder.encode(answer), AddFriendWithAnswerPageBean.class);
	}

	/** 删除好友：ids 为好友的 id，idnos 为各自关系的编号（都以逗号分隔）；position 为列表的位置。 */
	public DelFriendPageBean deleteFriends(int userId, String idnos, String ids, int position) {
		DelFriendPageBean bean = post(context, FRIEND_URL + "delfriend.aspx", "userid=" + userId + "&ids="
				+ StringEncoder.encode(ids) + "&idnos=" + StringEncoder.encode(idnos), DelFriendPageBean.class);
		// Deleted: they leave the stored friends too, which the friend list reads back.
		if (bean != null && bean.errortype == 0) {
			// Each comma-separated part of ids must parse as an int here, or a
			// NumberFormatException escapes after the server has already deleted. The ids "3, 7"
			// remove 3 and 7 locally.
			for (String id : ids.split(",")) {
				new FriendDataManager(context).deleteFriend(userId, Integer.parseInt(id.trim()));
			}
		}
		return bean;
	}

	/** 把编号为 itemNo 的黑名单用户移出黑名单。 */
	public BlackPageBean deleteBlack(int userId, int itemNo) {
		return post(context, FRIEND_URL + "delblack.aspx", "userid=" + userId + "&itemno=" + itemNo,
				BlackPageBean.class);
	}

	/** 把编号为 itemNo 的好友（friendId）的备注改为 note（空则去掉备注）。 */
	public EditFriendPageBean editNote(int itemNo, int friendId, String note) {
		return post(context, FRIEND_URL + "editnote.aspx", "itemno=" + itemNo + "&friuserid=" + friendId
				+ "&memonick=" + StringEncoder.encode(note), EditFriendPageBean.class);
	}

	/**
	 * 按 id 或昵称查找用户的第 page 页（每页 pageSize 个）；已是好友的用户（itemno 大于 0）为 FriendBean。
	 */
	public FriendSearchPageBean searchUsers(String keyword, int page, int pageSize) {
		HttpResult response = HttpResult.request(context, FRIEND_URL + "searchuser.aspx", "key="
				+ StringEncoder.encode(keyword) + "&p=" + page + "&pagesize=" + pageSize);
		FriendSearchPageBean bean = new FriendSearchPageBean();
		if (response.errorType > 0) {
			bean.errortype = response.errorType;
			bean.msg = response.message;
			return bean;
		}
		try {
			Gson gson = new Gson();
			JsonObject json = JsonParser.parseString(EncodingUtil.decode(response.body)).getAsJsonObject();
			// A missing errortype, a non-object body or a non-object row throws a
			// RuntimeException, which becomes errortype 101 below.
			bean.errortype = json.get("errortype").getAsInt();
			bean.msg = json.has("msg") ? json.get("msg").getAsString() : "";
			bean.total = json.has("total") ? json.get("total").getAsInt() : 0;
			bean.alist = new ArrayList<UserBean>();
			if (json.has("alist")) {
				for (JsonElement row : json.getAsJsonArray("alist")) {
					JsonObject user = row.getAsJsonObject();
					// A row with itemno 5 becomes a FriendBean, and one with itemno 0 or none
					// becomes a UserBean, so callers can tell friends by the bean's class.
					boolean friend = user.has("itemno") && user.get("itemno").getAsInt() > 0;
					bean.alist.add(gson.fromJson(user, friend ? FriendBean.class : UserBean.class));
				}
			}
		} catch (RuntimeException e) {
			bean.errortype = 101;
			bean.msg = "查找失败，请稍后再试！";
		}
		return bean;
	}

	/** 请求 url（args 之外带上登录帐号的 lxt）：服务器的回应；网络错误或读不出时 errortype 大于 0。 */
	static <T extends BasePageBean> T post(Context context, String url, String args, Class<T> type) {
		HttpResult response = HttpResult.request(context, url, args);
		T bean = null;
		if (response.errorType == 0) {
			// A null from JsonUtil and a network failure both take the fallback below.
			bean = JsonUtil.fromJson(EncodingUtil.decode(response.body), type);
		}
		if (bean == null) {
			try {
				// type needs an accessible no-argument constructor; otherwise the reflective
				// failure is rethrown as IllegalArgumentException instead of returning a bean.
				bean = type.newInstance();
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
			bean.errortype = response.errorType > 0 ? response.errorType : 101;
			bean.msg = response.errorType > 0 ? response.message : "操作失败，请稍后再试！";
		}
		return bean;
	}
}
