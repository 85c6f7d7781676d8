/*
 * Lists local files with their name, formatted size, a check mark on the single position held in
 * sel_pos, and an icon chosen by file category. Tapping a row sends SEL_ONE with the position to
 * the handler, and the handler's owner decides what sel_pos becomes. setIcon3 takes the category
 * from the path, letting a Music or Video file_type override it. It sets fixed drawables for zip,
 * doc and unknown files and hands apk, music, video and picture files to loadDrawableFromLocal.
 * That method builds an AsynFileIconLoader whose callback produces the icon for the category.
 * setIcon2 makes the same lookups directly on the calling thread, and setIconTag shows or hides an
 * optional text label.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sendtopic.R;
import com.solrano.sendtopic.bean.ApkInfo;
import com.solrano.sendtopic.file.FileCategoryHelper;
import com.solrano.sendtopic.file.FileInfo;
import com.solrano.sendtopic.load.AsynFileIconLoader;
import com.solrano.sendtopic.load.OOM_BitMapUtil;
import com.solrano.sendtopic.util.IconUtil;
import com.solrano.sendtopic.util.SystemUtil;
import com.solrano.sendtopic.util.Util;

import java.util.List;

public class MusicAdpter extends BaseAdapter {
	public Activity context;
	public List<FileInfo> list;
	LayoutInflater inflater;
	Handler handler;
	/**
	 * The message code sent to the handler when a row is tapped; the message obj is the row
	 * position, boxed as an Integer.
	 */
	public static final int SEL_ONE = 20;
	/**
	 * While null, only the path decides each row's category in setIcon3.
	 */
	FileCategoryHelper.FileCategory file_type = null;

	public void setFile_type(FileCategoryHelper.FileCategory file_type) {
		this.file_type = file_type;
	}

	/**
	 * -1 means no row shows the check mark, since positions start at 0.
	 */
	public int sel_pos = -1;

	public View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	/**
	 * This constructor leaves list, inflater and handler null; list must be given through setList
	 * before getCount is used, because getCount reads list.size().
	 */
	public MusicAdpter(Activity ctx) {
		context = ctx;
	}

	public MusicAdpter(Activity ctx, List<FileInfo> list, Handler handler) {
		this.list = list;
		context = ctx;
		inflater = LayoutInflater.from(context);
		this.handler = handler;
	}

	public int getCount() {
		System.out.println(list.size() + "  =getCount.......");
		return list.size();
	}

	public Object getItem(int pos) {
		return list.get(pos);
	}

	public long getItemId(int pos) {
		return pos;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		System.out.println(position + "  getview.......");
		ViewHandler vh = null;
		// A recycled row reuses the ViewHandler kept in its tag; only new rows inflate the layout
		// and look up their child views.
		if (view != null) {
			vh = (ViewHandler) view.getTag();
		} else {
			vh = new ViewHandler();
			LayoutInflater inflater = LayoutInflater.from(context);
			view = inflater.inflate(R.layout.post_chose_card_file_item, null);
			vh.icon = (ImageView) view.findViewById(R.id.ace_post_file_img_id);
			vh.icon_select = (ImageView) view
					.findViewById(R.id.phone_ace_item_chosed_ico_id);
			vh.title = (TextView) view
					.findViewById(R.id.ace_post_file_item_name_id);
			vh.content = (TextView) view
					.findViewById(R.id.ace_post_file_item_size_id);
			vh.layout = (LinearLayout) view
					.findViewById(R.id.post_chose_list_item_lly);
			view.setTag(vh);
		}
		FileInfo file = list.get(position);
		// A null entry leaves the recycled view's text, icon and click listener as they were.
		if (file != null) {
			vh.title.setText(file.fileName);
			String size = Util.formatSize(file.fileSize);
			String content = "大小:" + size;
			vh.content.setText(content);
			// Rows that are not selected are set GONE, so a recycled view drops a check mark left
			// over from an earlier row.
			if (sel_pos == position) {
				vh.icon_select.setVisibility(View.VISIBLE);
			} else {
				vh.icon_select.setVisibility(View.GONE);
			}

			// Passes null for the title and the label, so setIcon3 only updates the icon for this
			// row.
			setIcon3(context, file_type, null, vh.icon, null, file.filePath,
					file.fileName, position);
			// A new listener is attached on every bind, capturing the final position, so a
			// recycled view sends the row it shows now.
			vh.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.obtainMessage(SEL_ONE, position).sendToTarget();
				}
			});
		}
		return view;
	}

	/**
	 * Only swaps the reference; rows change when the list view binds them again.
	 */
	public void setList(List<FileInfo> list) {
		this.list = list;
	}

	public class ViewHandler {
		public ImageView icon;
		public ImageView icon_select;
		public TextView title;
		public TextView content;
		public LinearLayout layout;
	}

	/**
	 * 设置图标
	 * 
	 * @param original_file_type
	 *            指定文件的原始类型
	 * @param title
	 *            文件标题
	 * @param icon
	 *            文件图标缩略图
	 * @param icon_tag
	 *            图标缩略的备注
	 * @param filePath
	 *            文件的本地路径
	 * @param filename
	 *            文件名称
	 * @return 异步加载器返回的图标
	 */
	public static Bitmap setIcon3(Activity ctx,
			FileCategoryHelper.FileCategory original_file_type,
			TextView title, ImageView icon, TextView icon_tag,
			String filePath, String filename, int positon) {

		Bitmap bitmap = null;
		// The path decides the category unless the caller passes Music or Video. For example, a
		// file passed as Music is treated as music whatever its extension, while a Doc hint on a
		// .jpg path is ignored and the path's category is used.
		FileCategoryHelper.FileCategory type = FileCategoryHelper
				.getCategoryFromPath(filePath);
		if (original_file_type != null
				&& (original_file_type == FileCategoryHelper.FileCategory.Music || original_file_type == FileCategoryHelper.FileCategory.Video)) {
			type = original_file_type;
		}
		if (title != null) {
			// Apk titles are left blank rather than showing the file name.
			if (type != FileCategoryHelper.FileCategory.Apk) {
				title.setText(filename);
			} else {
				title.setText("");
			}
		}

		if (type == FileCategoryHelper.FileCategory.Zip) {
			// The tag marks fixed-drawable icons with 0 and loaded icons with 1.
			icon.setTag(new Integer(0));
			icon.setImageResource(R.drawable.format_ico128_rar_img);
			// Only zip files show the label, filled with the type that Util.getFiletypeByUrl takes
			// from the path.
			setIconTag(true, icon_tag, Util.getFiletypeByUrl(filePath));
		} else if (type == FileCategoryHelper.FileCategory.Doc) {
			icon.setTag(new Integer(0));
			icon.setImageResource(R.drawable.format_ico128_doc_img);
			setIconTag(false, icon_tag, null);
		} else if (type == FileCategoryHelper.FileCategory.Apk
				|| type == FileCategoryHelper.FileCategory.Music
				|| type == FileCategoryHelper.FileCategory.Video
				|| type == FileCategoryHelper.FileCategory.Picture) {
			icon.setTag(new Integer(1));
			// Whatever the loader returns is also the method's return value, so callers can reuse
			// it.
			bitmap = loadDrawableFromLocal(ctx, title, icon, icon_tag,
					filePath, type, filename, positon);
			// A bitmap the call returns is put on the view and returned to the caller. Without one,
			// the format icon is set after the load call.
			if (bitmap != null) {
				icon.setImageBitmap(bitmap);
			} else if (type == FileCategoryHelper.FileCategory.Music) {
				icon.setImageResource(R.drawable.format_ico128_music_img);
			} else if (type == FileCategoryHelper.FileCategory.Video) {
				icon.setImageResource(R.drawable.format_ico128_video_img);
			} else if (type == FileCategoryHelper.FileCategory.Picture) {
				icon.setImageResource(R.drawable.format_ico128_picture_img);
			} else if (type == FileCategoryHelper.FileCategory.Apk) {
				icon.setImageResource(R.drawable.format_ico128_apk_img);
			}
		} else {
			// Unknown types get the generic drawable and leave the label untouched.
			icon.setImageResource(R.drawable.format_ico128_other_img);
		}
		return bitmap;
	}

	/**
	 * Unlike setIcon3, every lookup here runs on the calling thread and no title is written.
	 */
	public static void setIcon2(Activity ctx, ImageView icon,
			TextView icon_tag, String filePath) {
		Bitmap bm = null;
		FileCategoryHelper.FileCategory type = FileCategoryHelper
				.getCategoryFromPath(filePath);
		if (type == FileCategoryHelper.FileCategory.Zip) {
			icon.setImageResource(R.drawable.format_ico128_rar_img);
			setIconTag(true, icon_tag, Util.getFiletypeByUrl(filePath));
		} else if (type == FileCategoryHelper.FileCategory.Apk) {
			ApkInfo apkInfo = SystemUtil.getUninstallAPKIcon(ctx, filePath);
			if (apkInfo != null) {
				// ApkInfo with no icon leaves the view's earlier image; only a null ApkInfo falls
				// back to the apk drawable.
				if (apkInfo.icon != null) {
					icon.setImageDrawable(apkInfo.icon);
				}
			} else {
				icon.setImageResource(R.drawable.format_ico128_apk_img);
			}
			setIconTag(false, icon_tag, null);
		} else if (type == FileCategoryHelper.FileCategory.Music) {
			// Music and video fall back to the format drawable and show the type label only when
			// no thumbnail is found.
			bm = IconUtil.getMusicAlbumIcon(ctx, filePath);
			if (bm != null) {
				icon.setImageBitmap(bm);
				setIconTag(false, icon_tag, null);
			} else {
				icon.setImageResource(R.drawable.format_ico128_music_img);
				setIconTag(true, icon_tag, Util.getFiletypeByUrl(filePath));
			}
		} else if (type == FileCategoryHelper.FileCategory.Video) {
			bm = IconUtil.getViedoThumbnail(filePath);
			if (bm != null) {
				icon.setImageBitmap(bm);
				setIconTag(false, icon_tag, null);
			} else {
				icon.setImageResource(R.drawable.format_ico128_video_img);
				setIconTag(true, icon_tag, Util.getFiletypeByUrl(filePath));
			}
		} else if (type == FileCategoryHelper.FileCategory.Picture) {
			bm = OOM_BitMapUtil.compressZoomBitmap(
					"WriteTopicActivity", filePath, 200, 200);
			// The result is set even when null, which leaves the view with no image.
			icon.setImageBitmap(bm);
			setIconTag(false, icon_tag, null);
		} else if (type == FileCategoryHelper.FileCategory.Doc) {
			icon.setImageResource(R.drawable.format_ico128_doc_img);
			setIconTag(false, icon_tag, null);
		} else {
			icon.setImageResource(R.drawable.format_ico128_other_img);
			setIconTag(false, icon_tag, null);
		}
	}

	/**
	 * A null label view is skipped, and the text is written only when the label is shown.
	 */
	public static void setIconTag(boolean isShow, TextView icon_tag, String text) {
		if (icon_tag != null) {
			if (isShow) {
				icon_tag.setVisibility(View.VISIBLE);
				icon_tag.setText(text);

			} else {
				icon_tag.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Each call makes a new loader and sets its position before loadDrawable, then returns
	 * whatever loadDrawable gives back at once.
	 */
	public static Bitmap loadDrawableFromLocal(final Activity ctx,
			TextView title, ImageView icon, TextView icon_tag,
			final String imageUrl,
			final FileCategoryHelper.FileCategory oin_type, String filename,
			int positon) {
		// The final copy is what the anonymous callback reads to pick a branch.
		final FileCategoryHelper.FileCategory type = oin_type;
		AsynFileIconLoader asy = new AsynFileIconLoader();
		asy.setPos(positon);
		return asy.loadDrawable(title, icon, icon_tag, imageUrl,
				new AsynFileIconLoader.LoadCallBack() {

					@Override
					public Object load(String uri) {
						// For apk files obj is an ApkInfo, and for music, video and pictures it is
						// a Bitmap; any other category returns null.
						Object obj = null;
						if (type == FileCategoryHelper.FileCategory.Apk) {
							// The callback reads imageUrl from the enclosing call and does not use
							// its uri argument.
							obj = SystemUtil.getUninstallAPKIcon(ctx, imageUrl);
						} else if (type == FileCategoryHelper.FileCategory.Music) {
							// Every music path is logged at error level.
							android.util.Log.e("loadDrawableFromLocal  ",
									"Music :" + imageUrl);
							obj = IconUtil.getMusicAlbumIcon(ctx, imageUrl);
						} else if (type == FileCategoryHelper.FileCategory.Video) {
							obj = IconUtil.getViedoThumbnail(imageUrl);
						} else if (type == FileCategoryHelper.FileCategory.Picture) {
							obj = OOM_BitMapUtil
									.compressZoomBitmap(ctx.getLocalClassName(),imageUrl,
											200, 200);
						}
						return obj;
					}

				}, type, filename);
	}
}
