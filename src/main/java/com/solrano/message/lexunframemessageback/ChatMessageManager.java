/*
 * Wraps the chat room server's HTTP calls behind one application-wide instance: room list, joining
 * and leaving, admin check, single and all members, muting, unmuting and deleting a member's
 * messages. Every call runs on the caller's thread through request or action. request returns the
 * parsed reply, or null on a transport error, and the public getters also turn a result other than
 * 1 into null. action always returns a bean and fills in a message when the reply is missing.
 * joinRoom remembers the room so exitRoom can leave it later, and the two resend methods hand
 * failed room messages to ServiceController2.
 */
package com.solrano.message.lexunframemessageback;

import android.content.Context;

import com.solrano.common.net.http.HttpResult;
import com.solrano.common.util.EncodingUtil;
import com.solrano.common.util.JsonUtil;
import com.solrano.message.friendlib.socket.SocketFriendMessageListener;
import com.solrano.message.lexunframemessageback.bean.BaseJsonBean;
import com.solrano.message.lexunframemessageback.bean.ChatroomBean;
import com.solrano.message.lexunframemessageback.bean.ChatroomMsgBeanAttach;
import com.solrano.message.lexunframemessageback.bean.ChatroomUserBean;
import com.solrano.message.lexunframemessageback.bean.ChatroomUserJsonBean;

import java.util.List;

/**
 * 聊天室的 HTTP 接口（api.chat.example/chatroom，登录帐号由 lxt 给出）：房间列表、进入房间、
 * 管理员检查、成员与成员列表、禁言与解除、删除成员的消息。在调用者的线程上请求；答不上时
 * 回应为 null（列表、成员）或 result 0 与要显示的 msg。其余的私信功能随私信六期加入。
 */
public class ChatMessageManager {
	static final String ROOM_URL = "http://api.chat.example/chatroom/";

	private static ChatMessageManager instance;
	private final Context context;

	private ChatMessageManager(Context context) {
		this.context = context;
	}

	/** 应用上下文换了（例如测试中的新应用）时重新建立 */
	public static synchronized ChatMessageManager getInstance(Context context) {
		// The application context is kept so the singleton does not hold an activity. It is
		// compared by identity, so a different application context rebuilds the instance.
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (instance == null || instance.context != app) {
			instance = new ChatMessageManager(app);
		}
		return instance;
	}

	/** 私信的后台开始：好友帧的监听（SocketFriendMessageListener）接上私信服务器的连接 */
	public static void start(Context context) {
		// Only getInstance is called here, with the application context.
		SocketFriendMessageListener.getInstance(context.getApplicationContext());
	}

	/** 房间列表的回应 */
	static class RoomListJsonBean extends BaseJsonBean {
		List<ChatroomBean> list;
	}

	/** 成员的回应 */
	static class RoomUserJsonBean extends BaseJsonBean {
		ChatroomUserBean user;
	}

	/** 所有房间；答不上时为 null */
	public List<ChatroomBean> getRooms() {
		RoomListJsonBean bean = request("roomlist.aspx", "", RoomListJsonBean.class);
		// Both a transport failure (null bean) and a result other than 1 give null.
		return bean != null && bean.result == 1 ? bean.list : null;
	}

	/** 进入房间 roomId（满员时服务器拒绝） */
	public BaseJsonBean joinRoom(int roomId) {
		// The room is stored before the request and whatever the answer, so even a refused join
		// makes exitRoom target this room.
		joinedRoom = roomId;
		return action("join.aspx", "roomid=" + roomId);
	}

	/** 登录帐号是否为房间 roomId 的管理员：result 1 为是 */
	public BaseJsonBean checkAdmin(int roomId) {
		return action("checkadmin.aspx", "roomid=" + roomId);
	}

	/** 房间 roomId 里的用户 userId；答不上或不在房间里时为 null */
	public ChatroomUserBean getRoomUser(int userId, int roomId) {
		RoomUserJsonBean bean = request("roomuser.aspx", "roomid=" + roomId + "&userid=" + userId,
				RoomUserJsonBean.class);
		return bean != null && bean.result == 1 ? bean.user : null;
	}

	/** 房间 roomId 的成员；答不上时为 null */
	public ChatroomUserJsonBean getRoomUsers(int roomId) {
		ChatroomUserJsonBean bean = request("roomusers.aspx", "roomid=" + roomId, ChatroomUserJsonBean.class);
		return bean != null && bean.result == 1 ? bean : null;
	}

	/** 在房间 roomId 里禁言 userId（管理员才可以） */
	public BaseJsonBean addBlackUser(int roomId, int userId) {
		return action("addblack.aspx", "roomid=" + roomId + "&userid=" + userId);
	}

	/** 解除 userId 在房间 roomId 的禁言（管理员才可以） */
	public BaseJsonBean removeBlackUser(int roomId, int userId) {
		return action("removeblack.aspx", "roomid=" + roomId + "&userid=" + userId);
	}

	/** 删除 userId 在房间 roomId 的消息（管理员才可以） */
	public BaseJsonBean deleteUserMessages(int roomId, int userId) {
		return action("deletemsg.aspx", "roomid=" + roomId + "&userid=" + userId);
	}

	private BaseJsonBean action(String path, String args) {
		HttpResult response = HttpResult.request(context, ROOM_URL + path, args);
		BaseJsonBean bean = null;
		// Only a reply with errorType 0 is parsed, and its body goes through EncodingUtil.decode
		// first.
		if (response.errorType == 0) {
			bean = JsonUtil.fromJson(EncodingUtil.decode(response.body), BaseJsonBean.class);
		}
		// A missing or unparsable reply becomes a fresh bean with the bean's default result. Its
		// msg is the transport's message when errorType is positive, and otherwise a fixed failure
		// text; for example, errorType 0 with an unparsable body gets the fixed text.
		if (bean == null) {
			bean = new BaseJsonBean();
			bean.msg = response.errorType > 0 ? response.message : "操作失败，请稍后再试！";
		}
		return bean;
	}

	private <T> T request(String path, String args, Class<T> type) {
		HttpResult response = HttpResult.request(context, ROOM_URL + path, args);
		// Unlike action, a failure gives null here and leaves the decision to the caller.
		return response.errorType == 0 ? JsonUtil.fromJson(EncodingUtil.decode(response.body), type) : null;
	}

	/** 最近进入的房间 */
	private volatile int joinedRoom;

	/** 离开最近进入的房间（exit.aspx） */
	public BaseJsonBean exitRoom() {
		// Leaves the last room passed to joinRoom; before any join, that field is 0.
		return action("exit.aspx", "roomid=" + joinedRoom);
	}

	/** 再发一条发送失败的文字（同一个 addition） */
	public void resendTextMessage(ChatroomMsgBeanAttach data) {
		// Both resend methods call the same resendRoomMessage; the text and file cases differ only
		// in what the caller put in data.
		com.solrano.message.lexunframeservice.control.ServiceController2.getInstance(context).resendRoomMessage(data);
	}

	/** 再发一条发送失败的带文件的消息（同一个 addition，content 为文件的地址） */
	public void resendMessage(ChatroomMsgBeanAttach data) {
		com.solrano.message.lexunframeservice.control.ServiceController2.getInstance(context).resendRoomMessage(data);
	}
}
