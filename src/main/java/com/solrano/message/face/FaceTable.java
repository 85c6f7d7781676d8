package com.solrano.message.face;

import com.solrano.sjgsparts.Drawable2;

/**
 * 表情表
 * 
 */
public class FaceTable {

	/**
	 * 表情图片
	 */
	public static int[] faceResIds = {Drawable2.face_01, Drawable2.face_02,Drawable2.face_03,Drawable2.face_04,Drawable2.face_05,
		Drawable2.face_06, Drawable2.face_07,Drawable2.face_08,Drawable2.face_09,Drawable2.face_10,
		Drawable2.face_11, Drawable2.face_12,Drawable2.face_13,Drawable2.face_14,Drawable2.face_15,
		Drawable2.face_16, Drawable2.face_17,Drawable2.face_18,Drawable2.face_19,Drawable2.face_20,
		Drawable2.face_21, Drawable2.face_22,Drawable2.face_23,Drawable2.face_24,Drawable2.face_25,
		Drawable2.face_26, 
		Drawable2.messager_ico_delete_expression,
		};

	/**
	 * 表情图标对应的标签
	 */
	public static String[] faceTags = {"(img/)rlyface/01.gif(/img)", "(img/)rlyface/02.gif(/img)",
			"(img/)rlyface/03.gif(/img)", "(img/)rlyface/04.gif(/img)", "(img/)rlyface/05.gif(/img)",
			"(img/)rlyface/06.gif(/img)", "(img/)rlyface/07.gif(/img)", "(img/)rlyface/08.gif(/img)",
			"(img/)rlyface/09.gif(/img)", "(img/)rlyface/10.gif(/img)", "(img/)rlyface/11.gif(/img)",
			"(img/)rlyface/12.gif(/img)", "(img/)rlyface/13.gif(/img)", "(img/)rlyface/14.gif(/img)",
			"(img/)rlyface/15.gif(/img)", "(img/)rlyface/16.gif(/img)", "(img/)rlyface/17.gif(/img)",
			"(img/)rlyface/18.gif(/img)", "(img/)rlyface/19.gif(/img)", "(img/)rlyface/20.gif(/img)",
			"(img/)rlyface/21.gif(/img)", "(img/)rlyface/22.gif(/img)","(img/)rlyface/23.gif(/img)",
			"(img/)rlyface/24.gif(/img)", "(img/)rlyface/25.gif(/img)","(img/)rlyface/26.gif(/img)",
			"delete",
	};
	
	/**
	 * 表情对应的编码
	 */
	public static String[] faceCodes = {"\\U0001F601","f0asd01","f00asd2","fasd003","f0gf04","f00fg5",
		"f0gfdh06","fhjgh007","f0gh08","ffgh009", "f010",
		"f011", "f012", "f013","f014", "f015", "f016", "f017", "f05err18",
		"f045fd19","f0234sdf20", "fsdfg021", "f0jjjh22","f0hjh23"};
	

}
