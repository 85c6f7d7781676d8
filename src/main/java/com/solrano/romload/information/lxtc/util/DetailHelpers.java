/*
 * Builds the body view of a detail page by gathering attachment links and face images into one
 * shared SpannableStringBuilder, shown by a single TextView that is added to the given container.
 * Non-image attachments become linked text lines, and parts of type 5 whose img starts with BQ10
 * become inline bitmaps. Face bitmaps are read from the assets face folder and kept in the static
 * FaceCache, which Expressions.setTextView also reads and fills.
 */
package com.solrano.romload.information.lxtc.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrano.common.utils.ViewHelper;
import com.solrano.romload.information.framework.util.TView;
import com.solrano.sjgslib.bean.PartContentBean;
import com.solrano.sjgslib.bean.TopicExBean;
import com.solrano.wallpaper.information.lxtc.setting.util.SystemUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class DetailHelpers {

	public static interface CreateContentViewOver {
		void onOver();
	}

	// 表情图片缓存
	public static Map<String, Bitmap> FaceCache=null;
	static {
		// Keyed by the asset file name after the BQ10 rewrite, e.g. bq1001.png; a cached bitmap
		// that was recycled is reloaded and replaced.
		FaceCache = new HashMap<String, Bitmap>();
	}

	/**
	 * Only typeid changes the result: type 2 adds equal left and right padding from
	 * SystemUtil.getDimension(context, 5f). The caller sets the text later.
	 */
	private static TextView createTv(Context context, Spanned sb,
			boolean linked, int typeid) {
		TextView tv = new TView(context);
		tv.setTextSize(22);
		tv.setMovementMethod(LinkMovementMethod.getInstance());
		tv.setTextColor(0xff41474F);
		if (typeid == 2) {
			int padding = (int) SystemUtil.getDimension(context, 5f);
			tv.setPadding(padding, 0, padding, 0);
		}
		tv.setLineSpacing(5, 1.2f);
		return tv;
	}

	/**
	 * Returns a bare empty View when list is null or empty, even if exlist has attachments;
	 * otherwise it returns out, to which at most one TextView was added.
	 */
	public static View createContentView(ExecutorService exectorPool,
			Context context, String title, List<PartContentBean> list,
			ViewGroup out, int typeid, CreateContentViewOver createContentViewOver,List<TopicExBean> exlist) {
		if (list == null || list.isEmpty()) {
			return new View(context);
		}
		final List<Object> loadedFiles = new ArrayList<Object>(
				10);
		View.OnClickListener onclick = new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		};
		int len = list.size();
		TextStyleUtil.OnTextStyleChangeListener textlistener = null;

		SpannableStringBuilder temp = null;
		TextView mainTv = null;
		boolean needLeftBorder = !TextUtils.isEmpty(title);
		int zindex = 0;
		// Attachments are handled before the parts, so their link lines come first in the text;
		// attachments with an image type are skipped.
		if ( exlist!= null &&exlist.size() > 0) {
			for (int k = 0; k < exlist.size(); k++) {
				TopicExBean mo = exlist.get(k);
				if (!SystemUtil.isImageExt(mo.exfiletype)) {
					if (temp == null) {
						temp = new SpannableStringBuilder();
						mainTv = createTv(context, temp, needLeftBorder, typeid);
						textlistener = createTextListener(mainTv, temp);
					}
					// An attachment with no title uses its id as the link's head title.
					String ExfileTitle = TextUtils.isEmpty(mo.title) ? mo.exid + "" : mo.title;
					Log.i("cj", "资源附件:  "+mo.exfiletype+"---textListener:"+textlistener);
					// Each attachment adds one newline-terminated line with its type and formatted
					// size, linked to mo.actpath with part type 8.
					TextStyleUtil.appendLinked(
							temp,
							("[格式:" + mo.exfiletype + " / 大小:"
									+ SystemUtil.FormatFilesize(mo.filesize) + "]\n"),
							mo.actpath, 8, textlistener,ExfileTitle);
				}
			}
		}
		
		
		for (; zindex < len; zindex++) {
			final PartContentBean item = list.get(zindex);

			// Changes the caller's beans: msg is replaced by its plain-text form before the
			// switch.
			item.msg = showHtml(item.msg);
			switch (item.parttype) {
			case 5:
				String viewimg =item.img;
				// Only names starting with BQ10 are drawn, e.g. BQ1001 becomes bq1001, gains the
				// .png suffix and gives bq1001.png; a .gif suffix is mapped to .png instead.
				if(!TextUtils.isEmpty(viewimg)&&viewimg.startsWith("BQ10")){
					viewimg = viewimg.replace("BQ10", "bq10").replace(".gif", ".png");
					if(!viewimg.contains(".png")){
						viewimg +=".png";
					}
					Bitmap bitmap = null;
					if (FaceCache.containsKey(viewimg)) {
						bitmap = FaceCache.get(viewimg);
					}
					// A missing or recycled cached bitmap is reloaded from the face folder. A null
					// load result is cached too, and appendIcon then skips it.
					if (bitmap == null || bitmap.isRecycled()) {
						bitmap = SystemUtil.getImageFromAssetsFile(context, "face/"+viewimg);
						FaceCache.put(viewimg, bitmap);
					}
					// Creates the shared builder and TextView on first use, as the attachment
					// branch does, with a listener that sets the text again when an icon is
					// appended.
					if (temp == null) {
						temp = new SpannableStringBuilder();
						mainTv = createTv(context, temp, needLeftBorder, typeid);

						final TextView tmp = mainTv;
						final SpannableStringBuilder tmps = temp;
					textlistener = new TextStyleUtil.OnTextStyleChangeListener() {

						@Override
						public void onStyleChange() {
							tmp.setText(tmps);
						}

					};
				}
				TextStyleUtil.appendIcon(temp, bitmap,  textlistener);
				}
				break;
			
			}

		}
		// Nothing is added to out when no attachment line or face icon was produced.
		if (temp != null) {
			mainTv.setText(temp);
			out.addView(mainTv, ViewHelper.getLLParam(-1, -2));

		}
		return out;
	}

	/**
	 * Newlines become <br/> first so that Html.fromHtml keeps them as line breaks rather than
	 * collapsing them as whitespace; tags are dropped and entities decoded, e.g. "a\n&amp;b" gives
	 * "a\n&b". Null or empty input gives "".
	 */
	public static String showHtml(String content1) {
		if (TextUtils.isEmpty(content1)) {
			return "";
		} else {
			String content = content1;
			
	        	 content =content.replace("\n", "<br/>");
	        	 content = Html.fromHtml(content).toString();
	        
			return content;

		}

	}

	/**
	 * The listener holds tv and s, so each style change sets the whole spanned text again and
	 * shows any span added since.
	 */
	private static TextStyleUtil.OnTextStyleChangeListener createTextListener(
			final TextView tv, final Spanned s) {
		return new TextStyleUtil.OnTextStyleChangeListener() {
			@Override
			public void onStyleChange() {
				tv.setText(s);
			}
		};
	}
}
