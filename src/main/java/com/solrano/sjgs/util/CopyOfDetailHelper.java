/*
 * Builds the views for a post body from an ordered list of PartContentBean parts and adds them to
 * the given ViewGroup in list order. Text, link and icon parts that follow each other are
 * collected in one SpannableStringBuilder and shown in a single TextView. An image part, or an
 * expression image that is not local, first adds any pending text to the group. Image URLs are
 * gathered into one list that a shared click listener passes to PhotoDetilActivity. Image loads
 * report back through callbacks that resize each view and, if a listener is given, call it.
 */
package com.solrano.sjgs.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.solrano.sjgs.bean.ZoomImageInfo;
import com.solrano.sjgs.view.MyImageView;
import com.solrano.sjgs.view.MyMovementMethod;
import com.solrano.romload.information.framework.util.TView;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringEscapeUtils;

public class CopyOfDetailHelper {
	
    
    /**
     * Static map keyed by string, created with an empty HashMap when the class loads and shared by
     * every caller.
     */
    public static Map<String, Bitmap> FaceCache = null;  
    static{
    	FaceCache = new HashMap<String, Bitmap>();;
    }
	
    
    
    /**
     * 创建主贴内容的view
     * @param pool
     * @param context
     * @param bottomTitle
     * @param list 帖子内容，每个text和img按顺序地加入这list中
     * @param group
     * @param facesManager
     * @return
     */
    public static View createContentView(ExecutorService pool, Context context, String bottomTitle,
    		List<PartContentBean> list, ViewGroup group
    		,FacesManager facesManager)
    {
    	// Passes typeid 0, so createTv adds no side padding, and a null listener, so image loads
    	// report to no one.
    	return createContentView(pool, context, bottomTitle, list, group, 0, null, facesManager);
    }
    
    
    /**
     * Text size comes from SetUp.getFontSize. On API 11 and up the text is selectable and the
     * selection menu drops paste and cut. A typeid of 2 adds side padding.
     */
    private static TextView createTv(Context context, Spanned sb, boolean linked,int typeid)
    {

        TextView tv = new TView(context);

        tv.setTextSize(SetUp.getFontSize(context));
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        
        if (Build.VERSION.SDK_INT >= 11)
        {
            tv.setTextIsSelectable(true);
            Log.v("tv", Build.VERSION.SDK_INT+"");
            
            // 选中文字时不提供粘贴和剪切
            tv.setCustomSelectionActionModeCallback(new ActionMode.Callback( ){		 
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
					 // Removing the items here rather than in onCreateActionMode hides them each
					 // time the menu is prepared, including when it refreshes.
					 menu.removeItem(android.R.id.paste);  
					 menu.removeItem(android.R.id.cut);  
					return true;
				}		 
				@Override
				public void onDestroyActionMode(ActionMode mode) { 
				}		 
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu) {  
					return true;
				}		 
				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item) { 
					// Returning false lets the platform handle the remaining items, such as copy
					// and select all.
					return false;
				} 
			});
           
            
            
            // Set after setTextIsSelectable because that call installs its own movement method,
            // which would otherwise replace this one.
            tv.setMovementMethod(MyMovementMethod.getInstance());
        }
        tv.setTextColor(0xff41474f);
        if(typeid==2){
        	// 帖子楼中楼  留点内边距
		    int p= (int) SystemUtil.getDimension(context, 5);
	        tv.setPadding(p, 0, p, 0);
        }
        // Adds 5 pixels to each line, then scales the line height by 1.2.
        tv.setLineSpacing(5, (float) 1.2);
        return tv;
    }
    

    
    /**
     * Returns the same group it was given, now filled. A null or empty list returns a new empty
     * View and leaves the group alone. A non-null ssb means a TextView is still being filled and
     * has not yet been added. Views are added with LinearLayout params from ViewHelper.getLLParam,
     * so the group must accept them.
     */
    public static View createContentView(ExecutorService pool, Context context, String bottomTitle,
    		List<PartContentBean> list, ViewGroup group, int typeid, CreateContentViewOver listener
    		,FacesManager facesManager){
        if (list == null || list.isEmpty()){
            View view = new View(context);
            return view;
        }
        
        List<String> imgList = null;
        View.OnClickListener imgClick = null;
        
        
        int size_group = list.size();
        TextView tv = null;
        SpannableStringBuilder ssb = null;
        TextStyleUtil.OnTextStyleChangeListener listener2 = null;
        boolean isRefrence;
        // A non-empty bottomTitle sets the linked flag passed to createTv.
        if (TextUtils.isEmpty(bottomTitle))
            isRefrence = false;
        else
            isRefrence = true;
        for (int i = 0; i < size_group; i++)
        {
            PartContentBean item = list.get(i);
            
            
            // Reads item.msg for every part, images included, so msg must not be null.
            Log.v("PartContentBean", " item.msg: "+item.msg.replaceAll("\n", "///") +"---|"+ ("\n\n".equals(item.msg)) + "|" + ("\n".equals(item.msg) ) +
        	 		"|" + ("\n \n".equals(item.msg)  ));
            
            // A text part that is exactly "\n \n" is dropped and never starts or extends a
            // TextView.
            if (("\n \n".equals(item.msg)) && item.parttype==1) {
            	 continue ;  
        	}
            
        	switch (item.parttype)
            {
                case 1:  // 文字
                { 
                	
                    if (ssb == null)
                    {
                        ssb = new SpannableStringBuilder();

                        tv = createTv(context, ssb, isRefrence,typeid);

                        listener2 = createTextListener(tv, ssb);
                        
                        
                        // The blank check strips spaces and applies only to the part that opens a
                        // run, so a run never starts with a blank line. For example, " \n "
                        // becomes "\n" and is skipped. Blank parts later in a run are still
                        // appended.
                        String s = item.msg.replaceAll(" ", "");
                        if(("\n".equals(s) ) ||s.equals("\n \n")||  s.equals("\n\n")){
                    	    Log.e("PartContentBean", "过滤 文字item.msg: "+item.msg.replaceAll("\n", "///") +"\n".equals(item.msg));
                        	break;
                        }	
                    }
                	
                	// HTML entities are decoded before appending, so "&amp;" shows as "&".
                	String mm = StringEscapeUtils.unescapeHtml(item.msg);
                	ssb.append(mm);           // 文字
                	
                    Log.e("createContentView", "size:  "+list.size() +"   msg:   "+item.msg);
                	break;
                }
                case 2:
                case 6:
                case 7:  // 电话、邮箱、链接
                {
                	
                    if (ssb == null)
                    {
                        ssb = new SpannableStringBuilder();
                        tv = createTv(context, ssb, isRefrence,typeid);

                        listener2 = createTextListener(tv, ssb);
                        // Unlike text parts, this check compares the raw msg without stripping
                        // spaces.
                        if(("\n".equals(item.msg) ) ||(item.msg.equals("\n \n"))|| (  item.msg.equals("\n\n") ) ){
                    	    Log.e("PartContentBean", "过滤 打电话item.msg: "+item.msg.replaceAll("\n", "///") +"\n".equals(item.msg));
                       	break;
                        }	
                    }
                	String mm = StringEscapeUtils.unescapeHtml(item.msg);
                	String url = StringEscapeUtils.unescapeHtml(item.url);
                	Log.v("DetailHelper", "链接  url:"+item.url+"---"+item.msg);
                	// The part type picks the kind of link (phone, mail or web). listener2 resets
                	// the TextView when a style change arrives later.
                	TextStyleUtil.appendLinked(pool, context, ssb, mm, url,item.parttype, listener2);
                    break;
                }
                case 3:  // 图片
                {
                	// In no-image mode the part is skipped without flushing the pending text, so
                	// text before and after it ends up in one TextView.
                	if(SystemConfig.getBoolean(context, SystemConfig.NO_IMG_MODE, false)){
                		break;
                	}
                	Log.e("PartContentBean", "图片: add ");
                	// Adds the pending text before the image so the layout keeps list order.
                	// Clearing ssb makes the next text part start a new TextView.
                	if (ssb != null)
                	{
                		tv.setText(ssb);
                        group.addView(tv, ViewHelper.getLLParam( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                		
                		ssb = null;
                	}
                	
                	
           	     	boolean isgif = SystemUtil.isGif(item.img) ; // 判断是否为gif 图
           	     	
           	     	 Log.v("gif", "url:"+item.img+"    "+isgif);
           	     	 
           	     String extname = SystemUtil.getExtensionName(item.img);
    		    	// A URL with a query string never counts as an image here, so only plain
    		    	// non-gif image URLs are switched to the small version.
    		    	boolean isImg = item.img.contains("?")? false : SystemUtil.isImageExt(extname);
    		    	if (imgList == null){
                         imgList = new ArrayList<String>();
                     }
                     // The URL is added before the small-image change, so the viewer gets the
                     // full-size address while the page loads the small one.
                     imgList.add(item.img);
           	     	
           	     	 if(isImg && !isgif){
           	     		 item.img = TopicAttachsInfo.changeToSmallImage(item.img);
           	     	 }

    				SystemUtil.dip2px(context, 250);
											    		
                    LayoutInflater mInflater = (LayoutInflater)context.getSystemService(
    		                Context.LAYOUT_INFLATER_SERVICE);
    				// The view is inflated with no parent. The image view inside it must sit in a
    				// FrameLayout, because the load callback casts its layout params to
    				// FrameLayout.LayoutParams.
    				View view = mInflater.inflate(R.layout.mytest_2,null); 
    			     final MyImageView im= (MyImageView)view.findViewById(R.id.id_mygif);
    			     
    			     group.addView(view);

        		     Log.v("gif","is gif :" + item.img+"    "+isgif  + "   size:" + item.size + "   w:"+item.width +"  h:"+item.height);
        		     
    			     final View gifTagView =  view.findViewById(R.id.imageview);
    			     // The gif marker stays hidden until the loaded bitmap's width is known.
    			     gifTagView.setVisibility(View.GONE);
    			     
    			     
    			     Log.v("gif","is gif  1111 :" + item.img+"    "+isgif  + im.toString() );
    			     
    			     im.setImageResource(R.drawable.default_detail_image);
    			     // The tag is this image's index in imgList, which the shared click listener
    			     // reads as the starting position. The listener holds the same list, so images
    			     // added later are included too.
    			     im.setTag(imgList.size() - 1);
    			     if (imgClick == null){
    			 		imgClick = createImgClick(context, imgList);
    			     }
    			     
    			     im.setOnClickListener(imgClick);
    			     
    				  final boolean isgif_tmp = isgif;
    			     CIM.from(context).displayImage(context, 
    			     null, item.img, 
    			     R.drawable.default_detail_image,
    			     pool,0, new CIM.ImageManageListener(){
    				    @Override
						public void onCompleted(final Bitmap bitmap) {
    				    	  // The Handler binds to the looper of the thread that runs
    				    	  // onCompleted, so the view changes run from that thread's queue.
    				    	  // That thread must have a Looper, or the constructor throws.
    				    	  new Handler(new Handler.Callback() {
    						    	@Override
    						    	public boolean handleMessage(Message msg) {
    						    		// A failed or recycled bitmap hides the image view instead
    						    		// of leaving the placeholder.
    						    		if (bitmap == null || bitmap.isRecycled()) {
    		    				    	    im.setVisibility(View.GONE);
    		    				    	    Log.e("PartContentBean", "iv.setVisibility(View.GONE); = ");
	    								}else{
	    									 if(isgif_tmp){
    		    								   int  screemW = SystemUtil.getDeviceInfo(context)[0];
    		    								   int bw = bitmap.getWidth();
    		    								   // The gif marker shows only for bitmaps wider than
    		    								   // half the screen. For example, on a 1080-wide
    		    								   // screen a 600-wide gif shows it (600 > 540), but a
    		    								   // 500-wide one does not.
    		    								   if(bw>screemW/2){
    		    									   gifTagView.setVisibility(View.VISIBLE);
    		    								   }
    		    							   }
	    									    
	    									    // Size and scale type come from
	    									    // SystemUtil.getImageWidthHeight. The view is
	    									    // centered horizontally with margins and padding
	    									    // cleared so the bitmap fills exactly that size.
	    									    ZoomImageInfo zoom =  SystemUtil.getImageWidthHeight(bitmap, 0, 2);
    											    int w = zoom.width;
    	    			    			    		int h = zoom.height;
    	    			    			    		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) im.getLayoutParams();
    	    			    			    		params.width = w;
    	    			    			    		params.height = h ;
    	    			    			    		params.gravity = Gravity.CENTER_HORIZONTAL;
    	    			    			    		params.setMargins(0, 0, 0, 0);
    	    			    			    		im.setPadding(0, 0, 0, 0);
    	    			    			    		im.setScaleType(zoom.scale);
    	    			    			    		im.setLayoutParams(params);

    	    									    im.setImageBitmap(bitmap);
    	    				    	    Log.e("PartContentBean", "图片实际大小  width = "+bitmap.getWidth()+" , height = "+bitmap.getHeight());

    	    				    	    Log.e("PartContentBean", "ImageView 实际width = "+im.getWidth()+" , 实际height = "+im.getHeight());
	    								}

    						    		 // Called after each image callback, whether it succeeded
    						    		 // or failed, so a post with several images can trigger it
    						    		 // several times.
    						    		 if(listener != null){
    						    		    	listener.onOver();
    						    		 }
    						    		 
    						    		return false;
    						    	}
    						    }).sendEmptyMessage(0);
    				    	
    					}
    			     });

                    break;
                }
                case 4:  // 图标
                {
                    if (ssb == null)
                    {
                        ssb = new SpannableStringBuilder();

                        tv = createTv(context, ssb, isRefrence,typeid);
                        
                        final TextView tmp = tv;
                        final SpannableStringBuilder tmps = ssb;
                        // Unlike createTextListener, this listener catches exceptions thrown by
                        // setText.
                        listener2 = new TextStyleUtil.OnTextStyleChangeListener(){

                            @Override
                            public void onStyleChange()
                            {
                                try
                                {
                                    tmp.setText(tmps);
                                }
                                catch (Exception e)
                                {
                                    e.printStackTrace();
                                }
                            }
                        };
                        // Same raw blank check as link parts, applied only to the part that opens
                        // a run.
                        if(("\n".equals(item.msg) ) ||(item.msg.equals("\n \n"))|| (  item.msg.equals("\n\n") ) ){
                    	    Log.e("PartContentBean", "过滤 图标item.msg: "+item.msg.replaceAll("\n", "///") +"\n".equals(item.msg));
                       	break;
                        }	
                    }
                    
                    // The icon is loaded by item.img using the pool, and listener2 redraws the
                    // text once it arrives.
                    TextStyleUtil.appendIcon(pool,context, ssb, item.img, listener2);
                    
                    break;
                }
                case 5: { // 表情
                	
					String img = item.img;
					// Only tags starting with "BQ10" are handled, and only when a facesManager is
					// given. Any other expression part adds nothing.
					if (facesManager != null
							&& !TextUtils.isEmpty(img)
							&& img.startsWith("BQ10")){
						// A local expression goes inline as an icon in the current text run. Any
						// other expression is shown as its own ImageView after the pending text is
						// added.
						if(facesManager.isLocalBq(img)){
							Bitmap bitmap = facesManager.getBitmapByBqTag(img);
							if (bitmap != null) {
								if (ssb == null) {
									ssb = new SpannableStringBuilder();

									tv = createTv(context, ssb, isRefrence,
											typeid);

									final TextView tmp = tv;
									final SpannableStringBuilder tmps = ssb;
									listener2 = new TextStyleUtil.OnTextStyleChangeListener() {
										public void onStyleChange() {
											try {
												tmp.setText(tmps);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									};
								}
								TextStyleUtil.appendIcon(ssb, bitmap, listener2);
							} 
						}else{
							if (ssb != null) {
									tv.setText(ssb);
					                group.addView(tv, ViewHelper.getLLParam( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			                		
			                		ssb = null;
			                	}
								String localPath = facesManager.getBqLocalPath(img);
								if (!TextUtils.isEmpty(localPath)){
								    photomemoryout_BitMapUtil.Size ss = photomemoryout_BitMapUtil.getBitMapSize(localPath);

								    // The target box is 480 by 480. When the file's size can be
								    // read, Tool.resizeBitmapSize adjusts it to that size;
								    // otherwise 480 by 480 is used as is.
								    int w = 480;
						            int h = 480;
						            
						            if (ss != null && ss.getWidth() > 0 && ss.getHeight() > 0) {
						                int[] s = Tool.resizeBitmapSize(ss.getWidth(), ss.getHeight(), w, h);
						                w = s[0];
						                h = s[1];
						            }
									ImageView mimg = new MyImageView(context);
									mimg.setLayoutParams(new LinearLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT));
									 // Ion decodes the local file at the computed size and centers
									 // it inside the view.
									 Ion.with(context)
							            .load(new File(localPath))
							            .withBitmap()
							            .resize(w,h) 
							            .centerInside().intoImageView(mimg);
									group.addView(mimg);
								}
						}
					}
                    break;
                }
            }
        }
        
        // Adds the text still pending after the last part.
        if (ssb != null)
        {
            tv.setText(ssb);
            group.addView(tv,ViewHelper.getLLParam( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        
        return group;
    }
    //以非html代码展示
    public static String showHtml(String content){
        // A null or empty input returns "".
        if (TextUtils.isEmpty(content))
            return "";
        String tmp = content;
        // Newlines become <br/> so Html.fromHtml keeps the line breaks, and toString drops the
        // spans to leave plain text. For example, "a\n<b>b</b>" gives "a\nb".
        Spanned msg = Html.fromHtml(tmp.replace("\n", "<br/>"));
        return msg.toString();
    }
    


    /**
     * @description 图片点击事件
     * @param context
     * @param imgList
     * @return
     */
    private static View.OnClickListener createImgClick(final Context context, final List<String> imgList){
		// Each click builds a fresh infoBean list from every URL in imgList. The tapped view's tag
		// becomes POSITION, so the viewer opens on that image.
		View.OnClickListener imgClick = new View.OnClickListener(){
		     @Override
		     public void onClick(View v) {
		         Object tag = v.getTag();
		         if (tag != null)
		         {
		             int index = UConvert.ToInt(tag.toString());
		 	    	 List<infoBean> piclist = new ArrayList<infoBean>();
		 	    	 for(String ex:imgList){
		 	    		 infoBean mo = new infoBean(0, ex, ""); 
		 	    		 piclist.add(mo);
		 	    	 }
		 	    	Intent intent = new Intent(context,PhotoDetilActivity.class);
		 	    	Bundle bd = new Bundle();
		 	    	bd.putSerializable("RESULT_LIST", (Serializable) piclist);
		 	    	bd.putInt("POSITION", index );
		 	    	intent.putExtras(bd);
		 	    	
		 	    	Log.v("HXY", "浏览图集,图片数量:"+imgList.size());
		 			context.startActivity(intent);
		         }
		     }
		};
		return imgClick;
    }
    


    // 文字样式变化时刷新 TextView
	private static TextStyleUtil.OnTextStyleChangeListener createTextListener(final TextView tv, final Spanned s){
		// Setting the same Spanned again makes the TextView redraw after spans inside it change
		// once loading finishes.
		TextStyleUtil.OnTextStyleChangeListener listener = new TextStyleUtil.OnTextStyleChangeListener() {
            public void onStyleChange()
            {
                tv.setText(s);
            }
        };
        return listener;
	}


    
	
	/**
	 * Called from image load callbacks in createContentView, once per completed image.
	 */
	public static interface CreateContentViewOver{
		void onOver();
	}






}
