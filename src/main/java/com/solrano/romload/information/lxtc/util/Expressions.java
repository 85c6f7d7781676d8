/*
 * Maps face codes such as BQ1001 to asset images such as bq1001.png, and turns text into spans
 * that show those images. The two arrays are parallel, 32 entries each, and the same index links a
 * code to its image, so a lookup in either direction searches one array and reads the other.
 * getBqTextList splits a string into text parts (type 1) and face parts (type 5). setTextView
 * draws those parts into a SpannableStringBuilder, loading bitmaps through the FaceCache shared
 * with DetailHelpers. replaceFaceImg and insertFaceToEditText build one face span and put it at
 * the cursor of an EditText.
 */
package com.solrano.romload.information.lxtc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.widget.EditText;

import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Expressions {
	

	
	/**
	 * 媒体表情图片
	 */
	public static String[] expressionAssetsImgs = {
		"bq1001.png" , "bq1002.png", "bq1003.png",
		"bq1004.png", "bq1005.png", "bq1006.png", "bq1007.png",
		"bq1008.png", "bq1009.png", "bq1010.png", "bq1011.png",
		"bq1012.png", "bq1013.png", "bq1014.png",
		"bq1015.png", "bq1016.png","bq1017.png","bq1018.png","bq1019.png",
		"bq1020.png","bq1021.png","bq1022.png",
		"bq1023.png","bq1024.png","bq1025.png",
		"bq1026.png", "bq1027.png", "bq1028.png", "bq1029.png",
		"bq1030.png", "bq1031.png", "bq1035.png" };
		
	
	/**
	 *  BQ开头的表情字符串
	 */
	public static String[] expressionServiceNames = {
		"BQ1001","BQ1002","BQ1003","BQ1004","BQ1005","BQ1006","BQ1007","BQ1008","BQ1009","BQ1010","BQ1011",
		"BQ1012","BQ1013","BQ1014","BQ1015","BQ1016","BQ1017","BQ1018","BQ1019","BQ1020","BQ1021","BQ1022",	
		"BQ1023","BQ1024","BQ1025","BQ1026","BQ1027","BQ1028","BQ1029","BQ1030","BQ1031","BQ1035"
	};
		
	/**
	 * 表情和表情的map
	 */
	private static Map<String,String> expressionNamesMap =getexpressionNamesMap();
	
	/**
	 * 从bq10**获取表情的媒体名
	 * @param brq
	 * @return
	 */
	public static String getFaceAssetsName(String brq){
		// Returns null for an empty name or one not in the list; e.g. BQ1003 is found at index 2
		// and yields bq1003.png. The search works only while both arrays keep the same order.
		String name=null;
		try{
			if(!TextUtils.isEmpty(brq)){
				for(int i=0;i<expressionServiceNames.length;i++){
					if(brq.equals(expressionServiceNames[i])){
						name=expressionAssetsImgs[i];
						break;
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return name;
	}
	
	/**
	 * 从表情的媒体名获取bq10**
	 * @param assetsName   asets 下的图片名
	 * @return
	 */
	public static String getFaceBRQName(String assetsName){
		// The reverse lookup: bq1035.png sits at index 31 and gives BQ1035. Unknown or empty names
		// give null.
		String name=null;
		try{
			if(!TextUtils.isEmpty(assetsName)){
				for(int i=0;i<expressionAssetsImgs.length;i++){
					if(assetsName.equals(expressionAssetsImgs[i])){
						name=expressionServiceNames[i];
						break;
					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return name;
	}
	
	/**
	 * 生成一个带表情图的SpannableString
	 * 
	 * @param context
	 * @param pos
	 *            需要显示表情所对应的索引
	 * @return
	 */
	public static SpannableString replaceFaceImg(Context context,int pos) {
		SpannableString spannableString = null;
		Bitmap bitmap = null;
		try{
		// pos wraps with the modulo, so pos 32 picks the first face again. A negative pos gives a
		// negative index; the exception is caught and null is returned.
		String imgName = expressionAssetsImgs[pos%expressionAssetsImgs.length];
		String path="face"+File.separator+imgName;
		bitmap =SystemUtil.getImageFromAssetsFile(context, path);
			// A face missing from assets gives null instead of a span.
			if (bitmap == null) {
				return spannableString;
			}
			// 利用ImageSpan来显示表情
			ImageSpan imageSpan = new ImageSpan(context, bitmap);
			Drawable d = imageSpan.getDrawable();
			if (d != null) {
				d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			}
			// The span covers the whole code text, e.g. the 6 characters of BQ1001, so the text
			// keeps the code while the image is drawn in its place.
			spannableString = new SpannableString(expressionServiceNames[pos%expressionServiceNames.length]);
			spannableString.setSpan(imageSpan, 0,
					expressionServiceNames[pos%expressionServiceNames.length].length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		}catch(Exception ex){
			ex.printStackTrace();
			spannableString = null;
		}
		return spannableString;
	}
	
	/**
	 * 添加表情到EditText里
	 * @param edit   
	 * @param spannableString
	 */
	public static void insertFaceToEditText(EditText edit ,SpannableString spannableString ){
		try{
			Editable mEditable = edit.getText();
			// With no selection, getSelectionStart returns -1 and the face is added at the end of
			// the text.
			int offset=edit.getSelectionStart();
			if (offset < 0) {
				offset = edit.getText().length();
				if (offset < 0) {
					offset = 0;
				}
			}
			mEditable.insert(offset, spannableString);
			edit.setText(mEditable);
			// The cursor moves past the inserted span, e.g. inserting BQ1001 at offset 4 leaves it
			// at 10.
			offset = offset + spannableString.length();
			if (offset < 0) {
				offset = 0;
			}
			edit.setSelection(offset);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * 获取表情和表情的map
	 * @return
	 */
	public static Map<String,String> getexpressionNamesMap(){
		// Maps each code to itself, so it serves only as a set for the containsKey check in
		// getBqTextList.
		Map<String,String> map=new HashMap<String,String>();
		for(int i=0;i<expressionServiceNames.length;i++){
			map.put(expressionServiceNames[i], expressionServiceNames[i]);
		}
		return map;
		
	}
	
	/**
	 * Splits the string into parts in order. Text before a BQ10 becomes a type 1 part, a known
	 * code becomes a type 5 part with img set to the code, and any other BQ10 is kept as 4
	 * characters of text. E.g. "hi BQ1001BQ10x" gives "hi ", then face BQ1001, then "BQ10", then
	 * "x".
	 */
	public static List<PartContentBean> getBqTextList(String bqstr){
		List<PartContentBean> list=new ArrayList<PartContentBean>();
		try{
		if(!TextUtils.isEmpty(bqstr)&&bqstr.contains("BQ10")){
			//获取表情和表情的map
			Map<String,String> map=getexpressionNamesMap();
			//表情的正则表达式
			Pattern  regex = Pattern.compile("^BQ10[0-9][0-9]");
			String originstr=bqstr;
			while(true){
				//获取表情的位置
				int indexpos=originstr.indexOf("BQ10");
				//表情的前面有文字
				if(indexpos>0){
					//截取表情前面的文字并生产对象添加到list中
					String str=originstr.substring(0,indexpos);
					originstr=originstr.substring(indexpos);
					PartContentBean contentbean =new PartContentBean();
					contentbean.parttype=1;
					contentbean.msg=str;
					contentbean.height=0;
					contentbean.width = 0;
					contentbean.size=0;
					contentbean.img="";
					list.add(contentbean);
				}else if(indexpos==0){
					//截取可能表情的字符串
					Matcher m = regex.matcher(originstr);
					//判断是否是表情
					 if(m.find()){
						 // The ^ anchor makes find match only at the start of the remaining text,
						 // which indexpos 0 guarantees. BQ1099 matches the pattern but fails the
						 // map check and is handled as text below.
						 String f_str=m.group(0);
						 //如果是BQ10**格式的字符串，判断他确实是表情字符串
						 if(map.containsKey(f_str)){
							originstr=originstr.substring(f_str.length());
							PartContentBean contentbean =new PartContentBean();
							contentbean.parttype=5;
							contentbean.msg="";
							contentbean.height=0;
							contentbean.width = 0;
							contentbean.size=0;
							contentbean.img=f_str;
							list.add(contentbean);
							continue;
						 }
					 }
					 //如果BQ10后面的字符串，不满足表情BQ10**形式
					 if(originstr.length()>=4){
						 // Taking exactly the four BQ10 characters ensures progress, so the loop
						 // never finds the same BQ10 again at index 0.
						 String str=originstr.substring(0,4);
						originstr=originstr.substring(4);
						PartContentBean contentbean =new PartContentBean();
						contentbean.parttype=1;
						contentbean.msg=str;
						contentbean.height=0;
						contentbean.width = 0;
						contentbean.size=0;
						contentbean.img="";
						list.add(contentbean);
						continue;
					 }else{
						 PartContentBean contentbean =new PartContentBean();
							contentbean.parttype=1;
							contentbean.msg=originstr;
							contentbean.height=0;
							contentbean.width = 0;
							contentbean.size=0;
							contentbean.img="";
							list.add(contentbean);
							break;
					 }
					
				}else{	
					// With no BQ10 left, the rest becomes the last text part and the loop ends; if
					// the text ended with a face the rest is empty, so an empty text part is
					// added.
					PartContentBean contentbean =new PartContentBean();
					contentbean.parttype=1;
					contentbean.msg=originstr;
					contentbean.height=0;
					contentbean.width = 0;
					contentbean.size=0;
					contentbean.img="";
					list.add(contentbean);
					break;
				}		 
			}
		}else{
			// A null, empty or BQ10-free string becomes a single type 1 part holding it unchanged,
			// null included.
			PartContentBean contentbean =new PartContentBean();
			contentbean.parttype=1;
			contentbean.msg=bqstr;
			contentbean.height=0;
			contentbean.width = 0;
			contentbean.size=0;
			contentbean.img="";
			list.add(contentbean);
		}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return list;
		
	}
	
	/**
	 * Type 1 text is appended as is, and a type 5 code such as BQ1001 becomes one placeholder
	 * character with bq1001.png drawn over it.
	 */
	public static SpannableStringBuilder setTextView(String str,Context ctx){
		SpannableStringBuilder temp = new SpannableStringBuilder();
		List<PartContentBean> list = getBqTextList(str);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				PartContentBean item = list.get(i);
				switch (item.parttype) {
				case 1:
					temp.append(item.msg);
					break;
				case 5:
					String viewimg = item.img;
					if (!TextUtils.isEmpty(viewimg)
							&& viewimg.startsWith("BQ10")) {
						viewimg = viewimg.replace("BQ10", "bq10").replace(
								".gif", ".png");
						if (!viewimg.contains(".png")) {
							viewimg += ".png";
						}
						Bitmap bitmap = null;
						if (DetailHelpers.FaceCache.containsKey(viewimg)) {
							bitmap = DetailHelpers.FaceCache.get(viewimg);
						}
						// Reads and fills DetailHelpers.FaceCache, so a face loaded by either
						// class is reused by the other.
						if (bitmap == null || bitmap.isRecycled()) {
							bitmap = SystemUtil.getImageFromAssetsFile(ctx,
									"face/" + viewimg);
							DetailHelpers.FaceCache.put(viewimg, bitmap);
						}
						temp= appendIcon(temp, bitmap);
					}
					break;

				}
			}
		}
		return temp;
	}
	
	/**
	 * Setting the bitmap density to DENSITY_DEFAULT, which the resource-less BitmapDrawable
	 * constructor also targets, keeps the intrinsic size equal to the pixel size, e.g. a 40x40
	 * bitmap is drawn 40x40 on the text baseline.
	 */
	private static SpannableStringBuilder appendIcon(SpannableStringBuilder sb,
			Bitmap bitmap) {
		int start = sb.length();
		sb.append("\ufffc");
		int end = sb.length();
		bitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
		Drawable d = new BitmapDrawable(bitmap);
		if (d != null) {
			d.setBounds(0, 0, 1 * d.getIntrinsicWidth(), 1
					* d.getIntrinsicHeight());
		}
		ImageSpan span = new ImageSpan(d, ImageSpan.ALIGN_BASELINE);
		sb.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return sb;
	}
	
	
}
