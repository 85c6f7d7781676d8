/*
 * Holds one face set and, for a downloaded pack, lays its files out in pages. initLocalParams
 * needs name already set and supplies the grid size and folders before it calls updateStatus,
 * which reads the unpacked folder, splits its files into faceMap's pages and sets the download
 * status.
 */
package com.solrano.sjgslib.bean;

import android.content.SharedPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一种表情：经典（type 1）或服务器的表情包（type 2：name、packageurl，图标 img1 img2，下载面板的图 img3）。
 * 表情包下载后解压在 path 下，按页（rows×cols 格，最后一格为删除键）放在 faceMap 里。
 */
public class FaceTypeBean {
	public int type;
	public String name;
	public String packageurl;
	public String img1;
	public String img2;
	public String img3;
	public List<FaceBean> facebeanList;
	/** 页号（从 0 起）到该页的表情 */
	public Map<Integer, List<FaceBean>> faceMap;
	/** 0 未下载，1 下载中，2 已下载 */
	public int downdload_status;
	/** 下载的 zip 临时文件 */
	public String zip_path;
	/** 解压目录 */
	public String path;
	private int rows;
	private int cols;

	/**
	 * 表情包在本机的位置：facesPath 下以包名命名的目录与 zip；然后读出下载状态。
	 */
	public void initLocalParams(int type, int rows, int cols, String facesPath, SharedPreferences prefs) {
		this.type = type;
		this.rows = rows;
		this.cols = cols;
		this.path = facesPath + File.separator + name;
		this.zip_path = facesPath + File.separator + name + ".zip";
		updateStatus();
	}

	/** 目录里有表情图片即为已下载，并按页排好 */
	public void updateStatus() {
		// listFiles gives null when the folder is missing, so a pack that was never unpacked takes
		// the same path as an empty folder.
		File[] files = path == null ? null : new File(path).listFiles();
		if (files == null || files.length == 0) {
			faceMap = null;
			// Only a finished status is reset: a pack still downloading (1) keeps its status while
			// its folder is empty.
			if (downdload_status == 2) {
				downdload_status = 0;
			}
			return;
		}
		// Sorting by path keeps the faces in the same order, and on the same pages, on every call.
		Arrays.sort(files);
		// One cell of each page is kept for the delete key: a 3×7 grid holds 20 faces, so 45 files
		// give pages 0 to 2 with 20, 20 and 5 faces, each followed by a delete key. A zero-sized
		// grid still puts one face on a page.
		int perPage = Math.max(1, rows * cols - 1);
		faceMap = new HashMap<Integer, List<FaceBean>>();
		List<FaceBean> page = null;
		for (File file : files) {
			if (page == null || page.size() == perPage) {
				closePage(page);
				page = new ArrayList<FaceBean>();
				// The key is the map's size before the put, so pages are numbered 0, 1, 2 in the
				// order they fill.
				faceMap.put(faceMap.size(), page);
			}
			FaceBean face = new FaceBean();
			face.type = 2;
			String fileName = file.getName();
			// The flag is the name up to its first dot: "BQ1001.png" gives BQ1001.
			face.flag = fileName.contains(".") ? fileName.substring(0, fileName.indexOf('.')) : fileName;
			face.path = file.getAbsolutePath();
			page.add(face);
		}
		closePage(page);
		downdload_status = 2;
	}

	/** 每页最后一格是删除键 */
	private static void closePage(List<FaceBean> page) {
		if (page != null) {
			FaceBean delete = new FaceBean();
			delete.isDeleteBtn = true;
			page.add(delete);
		}
	}
}
