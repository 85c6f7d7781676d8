/*
 * Turns a post's ordered list of typed content parts into child views of a container supplied by
 * the caller, and can follow them with an award section showing goods remaining and prize history.
 * fillContentViews walks the parts in order. Text, link, phone and inline emoticon parts
 * accumulate in one SpannableStringBuilder. An image or a file-based face first flushes that
 * builder into a new TextView and then adds its own view, so text and pictures keep their order.
 * Voice attachments become play buttons inserted at the top of the container. The public create
 * methods are thin wrappers that fix the layout type, image pool or title boldness.
 */
package com.solrano.sjgs.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrano.sjgs.R;
import com.solrano.sjgs.bean.TopicAttachsInfo;
import com.solrano.sjgslib.bean.ActivityGoodsBean;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.sjgslib.bean.TopicPrizeLogBean;
import com.solrano.sjgsparts.view.MyImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.commons.lang.StringEscapeUtils;

public class DetailContentBuilder {
    /**
     * These are static, process-wide values that AwardListClickListener reads only when it is
     * clicked. They must be set before the user taps "more", and the last value set wins across
     * all posts.
     */
    public static String forumType;
    public static int topicId;

	/**
	 * One listener serves every image in a fill call. It holds the same list instance that later
	 * images are appended to, so when clicked it sees the full set of images.
	 */
	private static View.OnClickListener createPhotoClickListener(Context con, List<String> images) {
		return new ImageBrowseClickListener(images, con);
		
	}

    /**
     * Plain content with no award section, and the title text is not fake-bold.
     */
    public static View createDetailView(ExecutorService threadPool, Context con, String subject, List<PartContentBean> contents, ViewGroup working, int layoutType, com.solrano.romload.information.lxtc.util.ImagePool imagePool, com.solrano.sendtopic.face.FaceManager faceManager){
    	return fillContentViews(threadPool, con, subject, contents, working, layoutType, imagePool, faceManager, false);
    }


    /**
     * 显示内容及奖品部分
     */
    public static View createAwardDetailView(ExecutorService threadPool, Context con, String subject, List<PartContentBean> contents, ViewGroup working, int layoutType, com.solrano.romload.information.lxtc.util.ImagePool imagePool, com.solrano.sendtopic.face.FaceManager faceManager,
                                            List<ActivityGoodsBean> goodsbean, List<TopicPrizeLogBean> prizeLogBean){
        return createBoldAwardDetailView(threadPool, con, subject, contents, working, layoutType, imagePool, faceManager, goodsbean, prizeLogBean, false);
    }

    /**
     * Fills the content first, then appends the award block after it and returns the same
     * container. Both lists must be non-null because their sizes are read. The block is added only
     * if at least one of them has entries.
     */
    public static View createBoldAwardDetailView(ExecutorService threadPool, Context con, String subject, List<PartContentBean> contents, ViewGroup working, int layoutType, com.solrano.romload.information.lxtc.util.ImagePool imagePool, com.solrano.sendtopic.face.FaceManager faceManager,
                                            List<ActivityGoodsBean> goodsbean, List<TopicPrizeLogBean> prizeLogBean, boolean boldTitle){
        working = fillContentViews(threadPool, con, subject, contents, working, layoutType, imagePool, faceManager, boldTitle);

        if(goodsbean.size()>0 || prizeLogBean.size()>0) {
            LayoutInflater mInflater = (LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View c7_sendaward = mInflater.inflate(R.layout.phone_ace_post_detail_c7_sendaward_item, null);
            LinearLayout sendaward_ll = (LinearLayout)c7_sendaward.findViewById(R.id.sjgs_sendaward_layout_id);
            ListView sendaward_view_history = (ListView)c7_sendaward.findViewById(R.id.sjgs_sendaward_view_history);
            View sendaward_more = c7_sendaward.findViewById(R.id.sjgs_sendaward_more_id);
            //添加活动数量等
            for (int i = 0; i < goodsbean.size(); i++) {
                ActivityGoodsBean a_goodsbean = goodsbean.get(i);
                // A null goods entry is skipped and gets no row.
                if(a_goodsbean == null)
                    continue;

                View view = mInflater.inflate(R.layout.phone_ace_post_detail_c7_sendaward_item_top, null);
                TextView sendaward_money = (TextView)view.findViewById(R.id.sjgs_sendaward_money_id);
                TextView sendaward_money_tiao = (TextView)view.findViewById(R.id.sjgs_sendaward_money_tiao_id);

                // The name is directly followed by the original count, e.g. name "Cup" with
                // originalnum 10 shows "Cup10". The remaining count shows as " 剩余 (3)" for
                // goodsnum 3.
                sendaward_money.setText(a_goodsbean.goodsname + a_goodsbean.originalnum);
                sendaward_money_tiao.setText(" 剩余 (" + a_goodsbean.goodsnum + ")");

                sendaward_ll.addView(view);
            }

            com.solrano.sjgs.adapter.PrizeLogAdapter prizeLogAdapter = new com.solrano.sjgs.adapter.PrizeLogAdapter(con, true);
            prizeLogAdapter.setData(prizeLogBean, false);
            sendaward_view_history.setAdapter(prizeLogAdapter);

            // The target topic for "more" comes from the static fields, not from this method's
            // arguments.
            sendaward_more.setOnClickListener(new AwardListClickListener(con));

            working.addView(c7_sendaward);
        }

        return working;
    }

    
    /**
     * This is the simplest variant: layout type 0 (so no extra padding), no image pool, and no
     * bold title.
     */
    public static View createSimpleDetailView(ExecutorService threadPool, Context con, String subject, List<PartContentBean> contents, ViewGroup working, com.solrano.sendtopic.face.FaceManager faceManager){
    	return createDetailView(threadPool, con, subject, contents, working, 0, null, faceManager);
    }

    /**
     * Same as createSimpleDetailView, but also appends the award section from the two lists.
     */
    public static View createSimpleAwardDetailView(ExecutorService threadPool, Context con, String subject, List<PartContentBean> contents, ViewGroup working, com.solrano.sendtopic.face.FaceManager faceManager, List<ActivityGoodsBean> goodsbean, List<TopicPrizeLogBean> prizeLogBean){
        return createAwardDetailView(threadPool, con, subject, contents, working, 0, null, faceManager, goodsbean, prizeLogBean);
    }

    
	/**
	 * Returns working unchanged when contents is null or empty. Pending text lives in spannable
	 * until a flush, and textView and textUpdater belong to the current spannable. The updater
	 * type is chosen by whichever part type starts a run, and later parts in that run reuse it.
	 */
	public static ViewGroup fillContentViews(ExecutorService threadPool, Context con, String subject, List<PartContentBean> contents, ViewGroup working, int layoutType, com.solrano.romload.information.lxtc.util.ImagePool imagePool, com.solrano.sendtopic.face.FaceManager faceManager, boolean boldTitle){
		if(contents == null || contents.isEmpty()){
			return working;
		}
		
		List<String> imgUrlList = null;
		View.OnClickListener imageClickListener = null;
		
		int count = contents.size();
		TextView textView = null;
		SpannableStringBuilder spannable = null;
		TextUpdater textUpdater = null;
		boolean hasSubject = !(subject == null || subject.length() == 0 );
		for (int i = 0; i < count; i++) {
			PartContentBean item = contents.get(i);
			// Every part's msg is dereferenced here, so each part must carry a non-null msg
			// whatever its type.
			Log.v("PartContentBean", " item.msg: " + item.msg.replaceAll("\n", "///") + "---|"+
					  "\n\n".equals(item.msg) +"|"+
					  "\n".equals(item.msg) +"|"+
					  "\n \n".equals(item.msg));
			// A text part that is exactly newline, space, newline is dropped before any view is
			// created.
			if(item.parttype == 1 && item.msg.equals("\n \n")){
				continue;
			}
			
			if (1 == item.parttype) {
                // Text that begins with this marker is skipped and adds nothing to the run.
                if(!TextUtils.isEmpty(item.msg) && item.msg.startsWith("\n[格式:amr"))
                    continue;
                
				// The first text of a run creates the builder, its TextView and its updater. If
				// that first text is only line breaks once spaces are removed (e.g. " \n" becomes
				// "\n"), it is not appended. The empty builder is still kept for the parts that
				// follow.
				if(spannable == null){
					spannable = new SpannableStringBuilder();
					textView = createTextView(con, spannable, hasSubject, layoutType);
					textUpdater = createTextUpdater(textView, spannable );
					String temp = item.msg.replaceAll(" ", "");
					// Boldness is applied only to TextViews started by a text part; runs started
					// by other part types keep normal weight.
					textView.getPaint().setFakeBoldText(boldTitle);
					if("\n".equals(temp) || temp.equals("\n \n") || temp.equals("\n\n")){
						Log.e("PartContentBean", "过滤 文字item.msg: " + item.msg.replaceAll("\n", "///") +"\n".equals(item.msg));
						continue;
					}
				}
				// HTML entities are decoded before appending, e.g. "&amp;" becomes "&".
				CharSequence msgStr = StringEscapeUtils.unescapeHtml(item.msg);
				spannable.append(msgStr);
                Log.e("createContentView","size:  "+contents.size() +"   msg:   "+ item.msg);
				continue;
			}
            else if(2 == item.parttype){
                //语音附件加上播放按钮，其余按链接处理
                String tag = item.url ;
                // Only URLs ending in ".amr" become voice buttons. Other type-2 parts fall through
                // to the link handling after this chain.
                if( item.url != null &&  item.url.endsWith(".amr") ){

                    View view = LayoutInflater.from(con).inflate(R.layout.sqlt_btn_voice,null);
                    TextView timeView = (TextView) view.findViewById(R.id.record_time_textview);

                    int width = con.getResources().getDimensionPixelOffset(R.dimen.voice_date_play_btn_with);
                    int hegiht = con.getResources().getDimensionPixelOffset(R.dimen.voice_date_play_btn_height);
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(width,hegiht);

                    // The duration label comes from the next part's msg: the text after the last
                    // ":", minus its last two characters, plus an apostrophe. For example,
                    // "len:12ab" gives "12'". That next part is still processed normally on its
                    // own iteration. A failure, such as a piece shorter than two characters, is
                    // printed and leaves the label as inflated. With no next part, the label is
                    // the part's size plus an apostrophe.
                    if(contents.size() > i + 1){
                        PartContentBean item_time = contents.get(i+1);
                        if(item_time != null && !TextUtils.isEmpty(item_time.msg)){
                            String time_str = item_time.msg ;

                            String[] split = time_str.split(":");
                            if(split != null){
                                try{
                                    time_str = split[split.length-1];
                                    time_str = time_str.subSequence(0,time_str.length()-2) + "'";
                                    timeView.setText(time_str);
                                } catch (Exception e){e.printStackTrace();}

                            }

                        }
                    }
                    else timeView.setText(item.size + "'");
                    view.setLayoutParams(lp);

                    view.setTag(tag);
                    view.setOnClickListener(new VoiceClickListener(con));
                    // The button is added at index 0, so voice buttons sit above all content; with
                    // several, the last one processed ends up first. Pending text is not flushed
                    // here.
                    working.addView(view,0);
                    continue;
                }
            }
            else if (3 == item.parttype) {
				// With the no-image setting on, images are skipped entirely, including from the
				// browse list and its indexes.
				boolean mode3g = com.solrano.sjgsparts.util.SettingsHelper.getBoolean(con, com.solrano.sjgsparts.util.SettingsHelper.KEY_NO_IMAGE_MODE, false);
				if(mode3g){
					continue;
				}
				Log.e("PartContentBean", "图片: add ");
                // Pending text is flushed so that it appears above this image.
                if(spannable != null) {
                    textView.setText(spannable);
                    working.addView(textView, com.solrano.common.util.LayoutParamsHelper.createParams(-1, -2));
                    spannable = null;
                }
                
				boolean isGif = com.solrano.sjgsparts.util.ImageUtil.isGif(item.img);//添加是否为gif
				Log.v("gif","url:"+item.img + "    " + isGif);
                String oriUrl = com.solrano.sjgsparts.util.ImageUtil.getOriginalUrl(item.img);
                // An image counts as original only when its URL has no query string and
                // getOriginalUrl's result is recognised as original.
                boolean isOri = !item.img.contains("?") && com.solrano.sjgsparts.util.ImageUtil.isOriginalUrl(oriUrl);
				
				if(imgUrlList == null){
					imgUrlList = new ArrayList<String>();
				}
				// The full URL is recorded for browsing before item.img may be swapped for a small
				// version used for display. This changes the caller's part in place.
				imgUrlList.add(item.img);
				item.img =  (isOri && !isGif) ? TopicAttachsInfo.changeToSmallImage(item.img) : item.img;

                int windowWidth = com.solrano.sjgsparts.util.ImageUtil.scaleSize(con, 250);
				if(windowWidth < 80){
				}
				
				LayoutInflater inflater=(LayoutInflater)con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				int mygifResID = R.layout.mytest_2;
		    	View rll = inflater.inflate(mygifResID, null);
		    	rll.setBackgroundResource(R.color.friend_transparent_color);
		    	MyImageView mGifImageView=(MyImageView)rll.findViewById(R.id.id_mygif);
		    	working.addView(rll);
				Log.v("gif","is gif  1111 :" + item.img + "    " + isGif +mGifImageView.toString());

                // The tag is this image's index in imgUrlList, e.g. the third image gets 2.
                // ImageBrowseClickListener parses it as the starting position.
                mGifImageView.setTag(Integer.valueOf(imgUrlList.size() - 1));
				if(imageClickListener == null)
					imageClickListener = createPhotoClickListener(con, imgUrlList);
				mGifImageView.setOnClickListener(imageClickListener);
				
				// If the GIF path throws, the image is loaded through Universal Image Loader
				// instead; non-GIF images always use Universal Image Loader.
				if(isGif)
					try{
						//处理已经添加gif部分
		                com.koushikdutta.ion.k.a(con, item.img).b().b( mGifImageView );
					}catch(Exception ee){
						com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(item.img, new ImageLoadListener(mGifImageView));
					}
				else
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(item.img, new ImageLoadListener(mGifImageView));

                continue;
			}
            else if (4 == item.parttype) {
				// As with text, a run-starting emoticon part that is only line breaks is not
				// appended. Here the check is on the raw msg, without removing spaces.
				if(spannable == null){
					spannable = new SpannableStringBuilder();
					textView = createTextView(con, spannable, hasSubject, layoutType);
					textUpdater = new SpannableTextUpdater(textView, spannable );
					if("\n".equals(item.msg) || item.msg.equals("\n \n") || item.msg.equals("\n\n")){
						Log.e("PartContentBean", "过滤 图标item.msg: " + item.msg.replaceAll("\n", "///") +"\n".equals(item.msg));
						continue;
					}
				}
				// appendEmoticon receives the thread pool and the updater of this run's TextView.
				ImageSpanLoader.appendEmoticon(threadPool, con, spannable, item.img, textUpdater);
				continue;
			}
            else if ( 5 == item.parttype) {
				String url = item.img;
				// A face part needs a face manager and a URL with this prefix; anything else is
				// dropped silently.
				if(faceManager == null || TextUtils.isEmpty(url) || !url.startsWith("BQ10"))
					continue;
				
				// Bitmap faces go inline into the text run. Other faces become a standalone image
				// view, which first flushes any pending text.
				if(faceManager.isBitmapFace(url)){
					Bitmap bitmap = faceManager.getFaceBitmap(url);
					// A missing bitmap drops the face without starting a new run.
					if(bitmap == null){
						continue;
					}
					if(spannable == null){
						spannable = new SpannableStringBuilder();
						textView = createTextView(con, spannable, hasSubject, layoutType);
						textUpdater = new EmoticonTextUpdater(textView, spannable );
					}
					ImageSpanLoader.appendBitmap(spannable, bitmap, textUpdater );
				}else{
					if(spannable != null) {
                        textView.setText(spannable);
                        working.addView(textView, com.solrano.common.util.LayoutParamsHelper.createParams(-1, -2));
                        spannable = null;
                    }
					
					String faceFilePath = faceManager.getFaceFilePath(url);
					if(!TextUtils.isEmpty(faceFilePath)){
						// The target defaults to 480 by 480 when the file's dimensions cannot be
						// read or are not positive. Otherwise fitSize derives it from the real
						// width and height and the 480 bound.
						int target_width = 480;
						int target_height = 480;
						com.solrano.lexungallery.image.ImageInfo op = com.solrano.lexungallery.image.ImageInfoReader.read(faceFilePath);
						if(op != null && op.getWidth() > 0 && op.getHeight() > 0 ){
							int[] size = com.solrano.lexungallery.util.SizeCalculator.fitSize(op.getWidth(), op.getHeight(), 480, 480);
							target_width = size[0];
							target_height = size[1];
						}
						ImageView imgView = new MyImageView(con);
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
						imgView.setLayoutParams(params);

						
                		//ion 处理gif
						File file = new File(faceFilePath);
						com.koushikdutta.ion.k.a(con).c(file).b().b(target_width, target_height).d().b(imgView);
						
						working.addView(imgView);
					}
				}
				continue;
			}

			//链接、电话等类型
			if (2 == item.parttype || 6 == item.parttype || 7 == item.parttype) {
				if(spannable == null){
					spannable = new SpannableStringBuilder();
					textView = createTextView(con, spannable, hasSubject, layoutType);
					textUpdater = createTextUpdater(textView, spannable );
					if("\n".equals(item.msg) || item.msg.equals("\n \n") || item.msg.equals("\n\n")){
						Log.e("PartContentBean", "过滤 打电话item.msg: " + item.msg.replaceAll("\n", "///") +"\n".equals(item.msg));
						continue;
					}
				}
				String msgStr = StringEscapeUtils.unescapeHtml(item.msg);
				String urlStr = StringEscapeUtils.unescapeHtml(item.url);
				Log.v("DetailHelper", "链接  url:" + item.url + "---" + item.msg);
				ImageSpanLoader.appendLink(threadPool, con, spannable, msgStr, urlStr, item.parttype, textUpdater);
			}
		}
		// This final flush is needed; without it, text after the last image or face would never be
		// shown.
		if(spannable != null) {
			textView.setText(spannable);
			working.addView(textView, com.solrano.common.util.LayoutParamsHelper.createParams(-1, -2));
		}
		return working;
	}
	
	/**
	 * Text size comes from TextSizeHelper. On API 11 and above, the sdkVersion check enables
	 * selectable text with a custom action mode and movement method; below that,
	 * LinkMovementMethod keeps spans clickable. Layout type 2 adds 5dp of horizontal padding.
	 * Lines get 5px of extra spacing and a 1.2 multiplier.
	 */
	@SuppressLint("NewApi")
	private static TextView createTextView(Context con, Spanned spannable, boolean hasSubject, int layoutType){
		TextView textView = new TextView(con);
		textView.setTextSize(com.solrano.sjgs.util.TextSizeHelper.getTextSize(con));
		if(com.solrano.common.util.DeviceInfo.sdkVersion >= 11){
			textView.setTextIsSelectable(true);
			textView.setCustomSelectionActionModeCallback(new TextSelectionCallback());
			textView.setMovementMethod(com.solrano.sjgs.view.SelectableMovementMethod.getInstance());
		}else{
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
		textView.setTextColor(0xFF41474F);
		if(layoutType == 2){
			int padding = (int) com.solrano.sjgsparts.util.ImageUtil.dipToPx(con, 5);
			textView.setPadding(padding, 0, padding, 0);
		}
		textView.setLineSpacing(5f, 1.2f);
		return textView;
	}
	
	/**
	 * Text and link runs use this plain updater, which does not catch exceptions.
	 */
	private static TextUpdater createTextUpdater(TextView textView, Spanned builder){
		return new PlainTextUpdater(textView, builder);
	}
	
	/**
	 * A static map from key to bitmap, shared by every caller for as long as the class stays
	 * loaded.
	 */
	public static Map<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();
}
