package com.solrano.message.lexunframemessageback.bean;

/**
 * 一条私信（一对一、群发或群聊），由 Gson 从服务推送的 JSON 读出，也存在 MessageDao 的 message 表中。
 * userid 是本机用户；一对一与群发会话以 objuserid 为对方（群发为负数 id），群聊以 groupid（大于 0）为群，
 * objuserid/objusernick 为发言的成员。
 */
public class MessageBean {
	/** 消息 id，由服务给定 */
	public Long rid;
	/** 本机用户 id（消息的主人） */
	public int userid;
	/** 对方 id：一对一为对方用户，群发为负数的群发 id，群聊为发言成员 */
	public int objuserid;
	public String objusernick;
	/** 对方头像 */
	public String userface;
	public int senderid;
	public int receiverid;
	/** 群 id，大于 0 为群聊消息 */
	public int groupid;
	/** 1 文字，2 语音，3 图片，4 视频，5 位置，10 文件；其余大于 2 的为带附加数据的文字 */
	public int msgtype;
	/** -1 失败，0 未发送（发送中），1 已发送，2 已读，3 成功，-2 被拒收；10 为收到的消息 */
	public int sendstate;
	public String content;
	/** 附加内容（异常标记、系统好友消息的结果码等） */
	public String content2;
	/** 附件大小（字节） */
	public int filesize;
	/** 附件本地路径 */
	public String keep1;
	/** 已上传/下载的字节数（数字文本） */
	public String keep2;
	/** 附件传输状态（数字文本）：0 新收件，1 传输中，2 完成，3 暂停，-1 失败 */
	public String keep3;
	/** 语音/视频时长（数字文本） */
	public String keep4;
	/** 写入时间（毫秒） */
	public Long writetime;
	/** 登录会话 id，写入会话的 sid */
	public int sid;
}
