/*
 * Builds a post's reading view by walking a list of content parts in order and appending child
 * views to the given ViewGroup. Consecutive text-like parts (types 1, 2, 4, 6, 7 and locally held
 * type-5 faces) pile into one SpannableStringBuilder that a single selectable TextView shows. An
 * image part (type 3) or a non-local face first flushes the pending TextView into the group, so
 * text and images keep their list order. Images load through CIM and are applied in a Handler
 * callback, and a tap on any image opens a gallery over every image URL gathered so far. Style
 * listeners re-set a TextView's text when spans added by TextStyleUtil change later.
 */
package com.solrano.sjgs.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.solrano.common.utils.UConvert;
import com.solrano.common.utils.ViewHelper;
import com.solrano.lexungallery.activity.PhotoDetilActivity;
import com.solrano.lexungallery.downdloadutil.photomemoryout_BitMapUtil;
import com.solrano.lexungallery.entity.infoBean;
import com.solrano.lexungallery.util.Tool;
import com.solrano.sendtopic.util.FacesManager;
import com.solrano.sjgs.R;
import com.solrano.sjgs.bean.TopicAttachsInfo;
import com.solrano.sjgs.view.MyImageView;
import com.solrano.sjgs.view.MyMovementMethod;
import com.solrano.sjgs.view.TView;
import com.solrano.sjgslib.bean.PartContentBean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 内容视图生成器
 * */
public class DetailHelper {
	
	public static Map<String,Bitmap> FaceCache=null;
	
	static{
	    FaceCache = new HashMap<String, Bitmap>();
	}
	
	
	@SuppressLint("NewApi")
	private static TextView createTv(Context context,Spanned sb,boolean linked,int typeid){
		final TextView tv = new TView(context);
		tv.setTextSize(SetUp.getFontSize(context));
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		if(android.os.Build.VERSION.SDK_INT>=11) {
			tv.setTextIsSelectable(true);
			Log.v("tv", android.os.Build.VERSION.SDK_INT+"");
			tv.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			        // Paste and cut are removed each time the menu is prepared because the content
			        // cannot be edited; returning true from onCreateActionMode lets selection
			        // start.
			        menu.removeItem(android.R.id.paste);
			        menu.removeItem(android.R.id.cut);      
			        return true;
			    }
			    public void onDestroyActionMode(ActionMode mode) {
			    }
			    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			        return true;
			    }
			    public boolean onActionItemClicked(ActionMode mode,
			            MenuItem item) {
			        return false;
			    }
			});
			// This replaces the LinkMovementMethod set above, but only on API 11+; older devices
			// keep LinkMovementMethod.
			tv.setMovementMethod(MyMovementMethod.getInstance());
		}
		tv.setTextColor(0xff41474f);
		if(typeid==2)
		{
			int padding = (int) SystemUtil.getDimension(context, 5);
			tv.setPadding(padding, 0, padding, 0);
		}
		// Adds 5 px of extra spacing and scales line height by 1.2.
		tv.setLineSpacing(5.0f, 1.2f);
		return tv;
	}

	public static View createContentView(final ExecutorService cachePool,final Context context, final String title, final List<PartContentBean> list,ViewGroup group){
		// Uses typeid 0 (no padding) with no completion listener and no FacesManager, so every
		// type-5 face part is skipped.
		return createContentView(cachePool, context, title, list,group,0,null,null);
	}
	public static View createContentView(final ExecutorService cachePool,final Context context, final String title, final List<PartContentBean> list,ViewGroup group,FacesManager facesManager){
		return createContentView(cachePool, context, title, list,group,0,null,facesManager);
	}
	
	
	/**
	 * 创建图像点击
	 */
	private static OnClickListener createImgClick(final Context context,final List<String> imgList){
		// The listener is shared by every image of one call. It reads imgList when clicked, not
		// when created, so images appended after this one are also in the gallery.
		OnClickListener imgClick = new OnClickListener() {
			@Override
			public void onClick(View v) {
					Object tag=v.getTag();
					if(tag!=null)
					{
						// The tag is the image's index in imgList, set when the image view was
						// added; untagged views are ignored.
						int index = UConvert.ToInt(tag.toString());
						List<infoBean> piclist=new ArrayList<infoBean>();
						for(String ex : imgList)
						{
							infoBean mo = new infoBean(0,  ex, "" );
							piclist.add(mo);
						}
						Intent intent = new Intent(context, PhotoDetilActivity.class);
						Bundle bd=new Bundle();
						bd.putSerializable("RESULT_LIST", (Serializable)piclist);
						bd.putInt("POSITION", index);
						intent.putExtras(bd);
						Log.v("HXY", "浏览图集,图片数量:"+imgList.size());
						 context.startActivity(intent);
					}
			}	
		};
		return imgClick;
	}
	
	/**
	 * Called once for each image part after its load result has been applied, whether the bitmap
	 * arrived or not.
	 */
	public static interface CreateContentViewOver{
		public void onOver();
	}
	
	
	/**
	 * Returns a bare empty View for a null or empty list. Otherwise it returns group itself, with
	 * the new children appended, so group must be non-null whenever list has items.
	 */
	public static View createContentView(final ExecutorService cachePool,final Context context, final String title, final List<PartContentBean> list,final ViewGroup group,final  int typeid,final CreateContentViewOver listener,
			final FacesManager facesManager){
	View view = null;
		if (list == null || list.isEmpty()) {
			view = new View(context);
		} else {
			List<String> imgList = null;
			OnClickListener imgClick = null;
			TextView tv = null;
			SpannableStringBuilder ssb = null;
			final int size = list.size();
			TextStyleUtil.OnTextStyleChangeListener textListener = null;
			final boolean linked = !TextUtils.isEmpty(title);
			for (int i = 0; i < size; i++) {
				final PartContentBean item = list.get(i);

				// Every part's msg is read here whatever its type, so msg must be non-null for
				// every item.
				Log.v("PartContentBean", " item.msg: "+item.msg.replaceAll("\n", "///") +"---|" + "\n\n".equals(item.msg)+"|" + "\n".equals(item.msg) + 
						"|"+ "\n \n".equals(item.msg));
				// A text part whose text is exactly "\n \n" is dropped before any run is started.
				if(item.parttype == 1&&item.msg.equals("\n \n"))
					continue;
				switch (item.parttype) {
				case 1: {
					// A new text run starts only when no builder is pending: it gets a new
					// builder, TextView and listener.
					if (ssb == null) {
						ssb = new SpannableStringBuilder();
						tv = createTv(context, ssb, linked,typeid);
						textListener = createTextListener(tv, ssb);

						// Only the part that opens a run is checked. If it is just line breaks
						// once spaces are removed (e.g. " \n \n" becomes "\n\n"), it is not
						// appended, while the same text later in a run is kept.
						String s = item.msg.replaceAll(" ", "");//去掉空格后只剩换行符的内容直接过滤
						if("\n".equals(s) || s.equals("\n \n") || s.equals("\n\n")){
							Log.e("PartContentBean", "过滤 文字item.msg: " + item.msg.replaceAll("\n", "///") + ("\n".equals(item.msg)));	
							break;
						}
					}
					// HTML entities are decoded before appending, e.g. "&amp;" becomes "&".
					String mm = StringEscapeUtils.unescapeHtml(item.msg);
					ssb.append(mm);
					Log.e("createContentView", "size:  " + list.size() +"   msg:   " + item.msg);
					break;
				}
				case 2:
				case 6:
				case 7:{
					if (ssb == null) {
						ssb = new SpannableStringBuilder();
						tv = createTv(context, ssb, linked,typeid);
						textListener = createTextListener(tv, ssb);
						// Unlike type 1, this check compares the raw msg with spaces left in, and
						// again only for the part that opens a run.
						if("\n".equals(item.msg) || item.msg.equals("\n \n") || item.msg.equals("\n\n")){
							Log.e("PartContentBean", "过滤 打电话item.msg: " + item.msg.replaceAll("\n", "///") + ("\n".equals(item.msg)));
							break;
						}
					}
					final String mm = StringEscapeUtils.unescapeHtml(item.msg);
					final String url = StringEscapeUtils.unescapeHtml(item.url);
					Log.v("DetailHelper", "链接  url:"+item.url+"---"+item.msg);
					// The part type goes along so TextStyleUtil can style link kinds 2, 6 and 7
					// apart; the listener redraws tv if spans change later.
					TextStyleUtil.appendLinked(cachePool, context, ssb, mm,
							url, item.parttype, textListener);
					break;
				}
				case 3:
				     
					
					// In no-image mode the whole part is skipped, including the text flush and the
					// imgList entry.
					if(!SystemConfig.getBoolean(context,  SystemConfig.NO_IMG_MODE, false))
					{
						Log.e("PartContentBean", "图片: add ");	
					// Pending text is flushed first so it sits above this image in the group.
					if(ssb!=null)
					{
						tv.setText(ssb);
						group.addView(tv, ViewHelper.getLLParam(-1, -2));
						ssb=null;
					}
					boolean isgif=SystemUtil.isGif(item.img);
					Log.v("gif", "url:"+item.img+"    "+isgif);
					final String extname = SystemUtil.getExtensionName(item.img);
					// A URL counts as a plain image file when it has no query string and an image
					// extension.
					boolean wapView = !item.img.contains("?") && SystemUtil.isImageExt(extname);
					
					if (imgList == null) {
						imgList = new ArrayList<String>();
					}
					// The URL is stored before the small-image swap below, so the gallery opens
					// the full image while the page shows the small one.
					imgList.add(item.img);
					
					if(wapView && !isgif) {
						item.img = TopicAttachsInfo.changeToSmallImage(item.img);
					}
					
					// 250 dp in pixels, floored at 80 px; at density 1.5 this gives 375 px.
					int height=SystemUtil.dip2px(context, 250);
					if(height<80)
						height=80;
					LayoutInflater mInflater;
					mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    final View view_1 = mInflater.inflate(R.layout.mytest_2, null);
                    final MyImageView iv=(MyImageView)view_1.findViewById(R.id.id_mygif);
                    int maxW;
					FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) iv.getLayoutParams();
						// Width is the first value of getDeviceInfo, used below as the screen
						// width.
						maxW = SystemUtil.getDeviceInfo(context)[0];
					
                    ps.width = maxW;
                    ps.height=height;
                    System.out.println("------------height--"+height);
                    iv.setLayoutParams(ps);
                    group.addView(view_1);
                    
                    final View gifTagView = view_1.findViewById(R.id.imageview);
                    gifTagView.setVisibility(View.GONE);
					final boolean isgif_tmp=isgif;
					Log.v("gif", "is gif  1111 :"+item.img+"    "+isgif+iv.toString());
					iv.setImageResource(R.drawable.default_detail_image);
					// The index this image will have in imgList, matching the lookup in imgClick.
					iv.setTag(imgList.size() - 1);
					if (imgClick == null) {
						imgClick = createImgClick(context, imgList);
					}
					iv.setOnClickListener(imgClick);

					CIM.from(context).displayImage(context, null, item.img, R.drawable.default_detail_image,cachePool, 0, new CIM.ImageManageListener() {
						@Override
						public void onCompleted(final Bitmap bitmap) {
							
								// The Handler is built on the looper of the thread that runs
								// onCompleted, and handleMessage applies the result.
								new Handler(new Handler.Callback() {
									
									@Override
									public boolean handleMessage(Message msg) {
										if (bitmap != null && !bitmap.isRecycled()) {
											if(isgif_tmp){
										    	 int screemW = SystemUtil.getDeviceInfo(context)[0];
												 int bw = bitmap.getWidth();
										         // The GIF marker shows only for wide GIFs, e.g. on a
										         // 1080 px screen only when the bitmap is wider than
										         // 540 px.
										         if(bw > screemW / 2) {
										        	 gifTagView.setVisibility(View.VISIBLE);
										         }
												
										    }
											 iv.setImageBitmap(bitmap);								
											Log.e("PartContentBean",  "图片实际大小  width = " + bitmap.getWidth() + " , height = " + bitmap.getHeight());
											Log.e("PartContentBean",  "ImageView 实际width = " + iv.getWidth() + " , 实际height = " + iv.getHeight());
											
										}else{
											// A null or recycled bitmap hides the image view
											// instead of leaving the placeholder.
											iv.setVisibility(View.GONE);
											Log.e("PartContentBean",  "iv.setVisibility(View.GONE); = ");
										}
										if(listener!=null){
											listener.onOver();
										}
										return false;
									}
								}).sendEmptyMessage(0);
						}
					});
					
				}
					break;
				case 4:
					if(ssb == null){

						ssb = new SpannableStringBuilder();
						tv = createTv(context, ssb, linked,typeid);
						final TextView tmp = tv;
						final SpannableStringBuilder tmps = ssb;
						// Unlike createTextListener, this listener catches exceptions thrown while
						// re-setting the text.
						textListener = new TextStyleUtil.OnTextStyleChangeListener() {
							@Override
							public void onStyleChange() {
								
								try {
									tmp.setText(tmps);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						};
					
					// The blank-line filter sits inside the new-run branch, so it applies only to
					// an icon part that opens a run.
					if("\n".equals(item.msg) || item.msg.equals("\n \n") || item.msg.equals("\n\n")){
						Log.e("PartContentBean", "过滤 图标item.msg: " + item.msg.replaceAll("\n", "///") + ("\n".equals(item.msg)));	
						break;
					}
					}
					TextStyleUtil.appendIcon(cachePool, context, ssb, item.img, textListener);
					break;

				case 5:
					final String img = item.img;
					// Faces are handled only when a FacesManager is supplied and the tag starts
					// with "BQ10"; otherwise the part adds nothing.
					if(facesManager != null && !TextUtils.isEmpty(img) && img.startsWith("BQ10")){
						if(facesManager.isLocalBq(img)){
							Bitmap bitmap = facesManager.getBitmapByBqTag(img);
							// A local face whose bitmap is null adds nothing to the view.
							if(bitmap != null){
							 if(ssb==null){
								
								ssb = new SpannableStringBuilder();
								tv = createTv(context, ssb, linked,typeid);
								final TextView tmp = tv;
								final SpannableStringBuilder tmps = ssb;
								textListener = new TextStyleUtil.OnTextStyleChangeListener() {
									@Override
									public void onStyleChange() {
										
										try {
											tmp.setText(tmps);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								};
								
								
							}
							TextStyleUtil.appendIcon(ssb, bitmap, textListener);
							}
						}else{
							// A non-local face is shown as its own image view, so pending text is
							// flushed first to keep order.
							if (ssb != null) {
								tv.setText(ssb);
								group.addView(tv,ViewHelper.getLLParam(-1, -2));
								ssb = null;
							}
							final String localPath = facesManager.getBqLocalPath(img);
							// An empty local path adds no view, though pending text has already
							// been flushed.
							if(!TextUtils.isEmpty(localPath)){
								photomemoryout_BitMapUtil.Size ss = photomemoryout_BitMapUtil.getBitMapSize(localPath);
								final int w = 480, h = 480;
								int[] s = new int[2];
								// If the stored file's size is known, Tool.resizeBitmapSize
								// derives the target from it against a 480 x 480 box; otherwise
								// 480 x 480 is used as is.
								if (ss != null && ss.getWidth() > 0 && ss.getHeight() > 0) {
									s = Tool.resizeBitmapSize(ss.getWidth(), ss.getHeight(), w, h);
								} else {
									s[0] = w;
									s[1] = h;
								}
								MyImageView mimg = new MyImageView(context);
								mimg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
								Ion.with(context)
								.load(new File(localPath))
								.withBitmap()
								.resize(s[0], s[1])
								.centerInside()
								.intoImageView(mimg);
								group.addView(mimg);
							}
						}
					}
					break;

				default:
					break;
				}
			}
			// The last text run is flushed here, since only an image or a non-local face flushes
			// earlier.
			if (ssb != null) {
				tv.setText(ssb);
				group.addView(tv,ViewHelper.getLLParam(-1, -2));
			}

			view = group;
		}

		return view;
	}
	
	/**
	 * 将换行转为 HTML 换行后解析为纯文本
	 */
	public static String showHtml(String text){
		// Null or empty input gives "". Newlines become <br/> so that Html.fromHtml keeps them,
		// e.g. "a\n<b>b</b>" comes out as plain "a\nb".
		if(TextUtils.isEmpty(text)){
			return "";
		}
		return	Html.fromHtml(text.replace("\n", "<br/>")).toString();
	}
	
	private static TextStyleUtil.OnTextStyleChangeListener createTextListener(final TextView tv,final Spanned s){
		
		// Re-setting the same Spanned makes the TextView redraw spans that TextStyleUtil finishes
		// loading later.
		TextStyleUtil.OnTextStyleChangeListener textListener= new TextStyleUtil.OnTextStyleChangeListener() {
					@Override
					public void onStyleChange() {
						tv.setText(s);
					}
				};
				
			return textListener;
		}
	}
