/*
 * Holds the server's face-pack answer: an error code, its message, and the packs.
 */
package com.solrano.sjgslib.pagebean;

import com.google.gson.annotations.SerializedName;
import com.solrano.sjgslib.bean.FaceTypeBean;

import java.util.List;

/** 服务器的表情包列表 */
public class FaceInfosJsonBean {
	public int errortype;
	public String msg;
	/**
	 * Filled from the JSON key facelist.
	 */
	@SerializedName("facelist")
	public List<FaceTypeBean> faceList;
}
