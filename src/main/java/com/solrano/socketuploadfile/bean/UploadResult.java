package com.solrano.socketuploadfile.bean;

/** An upload's outcome: isok 1 with uploadstate 2 is done (prevpath is the file's address), isok -1 failed. */
public class UploadResult {
	public int uploadstate;
	public int isok;
	public String prevpath = "";
	public String msg = "";
}
