package com.solrano.lexundownmanager.bean;

import com.solrano.lexundownmanager.DLoadThread;

/**
 * One file of the download manager, as CDManager records it and the adapters show it.
 */
public class CDFile {
	public static final int STATE_WAIT = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_STOP = 2;
	public static final int STATE_FAIL = 3;
	public static final int STATE_DONE = 4;

	public String fileUrl;
	public String fileName;
	public String filePath;
	public long fileSize;
	public long downSize;
	/** 1 表示正在下载 */
	public int state;
	public DLoadThread thread;
}
