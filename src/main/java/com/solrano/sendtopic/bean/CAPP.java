/*
 * Keyed by filepathandName, so adding the same path again replaces the entry but keeps its
 * original place in the order.
 */
package com.solrano.sendtopic.bean;

import java.util.LinkedHashMap;
import java.util.Map;

/** 发帖选中要上传的文件，按选中的先后，以路径为键 */
public class CAPP {
	public static final Map<String, CFileM> uploadfileMap = new LinkedHashMap<String, CFileM>();

	public static void addUploadList(CFileM file) {
		uploadfileMap.put(file.filepathandName, file);
	}
}
