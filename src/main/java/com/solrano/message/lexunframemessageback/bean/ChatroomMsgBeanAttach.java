/*
 * Field-only holder combining the server's chatroom message fields with local attachment progress.
 * itemno, addition and writetime start as 0, "" and 0 rather than null, so a message built locally
 * already has usable identifying values before the server fills them in. RoomUploadTask reads
 * localpath, msgtype and userid to upload the file.
 */
package com.solrano.message.lexunframemessageback.bean;

/**
 * 聊天室的一条消息，如服务器广播的 JSON（roomid、userid、nick、userface、msgtype、content、itemno、
 * addition、writetime、chataward、sendstate），加上本地的附件状态：localpath（文件的本地路径）、
 * filesize、uploadsize、uploadstate（1 传输中，2 完成，3、5 失败）、totalsec（语音或视频的秒数）。
 * itemno 为服务器给的编号，addition 为发送者给的标记，两者一起认出同一条消息。
 */
public class ChatroomMsgBeanAttach {
	public int roomid;
	public int userid;
	public String nick;
	public String userface;
	public int msgtype;
	public String content;
	public Integer itemno = Integer.valueOf(0);
	public String addition = "";
	public Long writetime = Long.valueOf(0);
	public String chataward;
	public int sendstate;
	public String localpath;
	public int filesize;
	public int uploadsize;
	public int uploadstate;
	public int totalsec;
	/** 上传后文件在服务器上的地址（广播带来；下载从这里取） */
	public String path;
}
