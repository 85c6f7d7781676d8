/*
 * Lists FileItem entries as rows with an icon, a name, a size and a check mark on
 * selectedPosition. The static helpers choose an icon by file category. loadThumbnail sets a
 * placeholder and starts an AsyncFileIconLoader for media and APK files, while loadIcon does the
 * whole job synchronously on the caller's thread. TopicAttachmentAdapter reuses loadIcon for its
 * attachment rows.
 */
package com.solrano.sendtopic.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.sendtopic.bean.ApkInfo;
import com.solrano.sendtopic.file.FileCategoryHelper;
import com.solrano.sendtopic.file.FileItem;
import com.solrano.sendtopic.image.AsyncFileIconLoader;
import com.solrano.sendtopic.image.ImageUtil;
import com.solrano.sendtopic.audio.CommonUtils;
import com.solrano.sendtopic.util.FileSizeUtil;
import com.solrano.sendtopic.util.MediaThumbnailUtil;
import com.solrano.sjgsparts.Drawable2;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

public class FileAdapter extends BaseAdapter {
	public Activity activity = null;

	public List<FileItem> files = null;
	FileCategoryHelper.FileCategory category;
	/**
	 * Only the row whose position equals this value shows the check mark; a value outside the list
	 * shows none.
	 */
	public int selectedPosition;
	Handler handler;

	@Override
	public int getCount() {
		System.out.println(files.size() + "  =getCount.......");
		return files.size();
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		System.out.println(position + "  getview.......");
		View v = null;
		FileViewHolder holder;
		// The holder lives in the row's tag, so a recycled row skips inflation and the
		// findViewById calls.
		if (convertView != null) {
			v = convertView;
			holder = (FileViewHolder) v.getTag();
		} else {
			holder = new FileViewHolder(this);
			v = LayoutInflater.from(activity).inflate(
					Layout.post_chose_card_file_item, null);
			holder.fileIcon = (ImageView) v.findViewById(Id.ace_post_file_img_id);
			holder.checkedIcon = (ImageView) v
					.findViewById(Id.phone_ace_item_chosed_ico_id);
			holder.nameText = (TextView) v.findViewById(Id.ace_post_file_item_name_id);
			holder.sizeText = (TextView) v.findViewById(Id.ace_post_file_item_size_id);
			holder.itemLayout=(LinearLayout) v.findViewById(Id.post_chose_list_item_lly);
			v.setTag(holder);
		}
		FileItem file = files.get(position);
		if (file != null) {
			holder.nameText.setText(file.name);
			String s = FileSizeUtil.formatSize(file.size);
			// Prefixes the formatted size with a Chinese label meaning "size".
			holder.sizeText.setText("大小:" + s);
			if (selectedPosition == position) {
				holder.checkedIcon.setVisibility(View.VISIBLE);
			} else {
				// GONE, unlike INVISIBLE, frees the icon's space in unselected rows.
				holder.checkedIcon.setVisibility(View.GONE);
			}

			// Name and hint are passed as null, so only the icon is updated and the row text set
			// above stays untouched.
			loadThumbnail(activity,
					category, null, holder.fileIcon, null,
					file.path, file.name, position);
			holder.itemLayout.setOnClickListener(new FileItemClickListener(this, position));
		}
		return v;
	}

	/**
	 * A null hint makes this a no-op, which lets callers without a hint view pass null. Hiding the
	 * hint ignores content.
	 */
	public static void setHintVisible(boolean visible, TextView hint,
			String content) {
		if (hint != null) {
			if (visible) {
				hint.setVisibility(View.VISIBLE);
				hint.setText(content);
			} else {
				hint.setVisibility(View.GONE);
			}
		}
	}

	
	
	/**
	 * A new loader is created per call and given the row position. The FileLoadCallback is built
	 * with the same type, activity and path as the request.
	 */
	public static Bitmap loadThumbnailAsync(Activity activity, TextView name,
			ImageView imageview, TextView hint, String path, FileCategoryHelper.FileCategory type,
			String title, int position) {
		AsyncFileIconLoader loader = new AsyncFileIconLoader();
		loader.setPosition(position);
		return loader.load(name, imageview, hint, path,
				new FileLoadCallback(type, activity, path), type, title);
	}

	public static Bitmap loadThumbnail(Activity activity,
			FileCategoryHelper.FileCategory currCategory, TextView name,
			ImageView imageview, TextView hint, String path,
			 String title, int position) {
		Bitmap bitmap = null;
		// The category is first derived from the path. A Music or Video list category overrides
		// it, so a file shown in the Video list is treated as Video even if its path maps
		// elsewhere.
		FileCategoryHelper.FileCategory type = FileCategoryHelper.getCategory(path);
		if (currCategory == FileCategoryHelper.FileCategory.Music
				|| currCategory == FileCategoryHelper.FileCategory.Video) {
			type = currCategory;
		}
		if (name != null) {
			// APK rows get an empty name.
			if (type != FileCategoryHelper.FileCategory.Apk) {
				name.setText(title);
			} else {
				name.setText("");
			}
		}

		if (type == FileCategoryHelper.FileCategory.Zip) {
			// The tag marks the icon kind: 0 for static icons (Zip, Doc), 1 for ones that may be
			// replaced asynchronously. APK rows instead carry their path as the tag.
			imageview.setTag(new Integer(0));
			imageview.setImageResource(Drawable2.format_ico128_rar_img);
			setHintVisible(true, hint, FileSizeUtil.getFormattedSize(path));
		} else if (type == FileCategoryHelper.FileCategory.Doc) {
			imageview.setTag(new Integer(0));
			imageview.setImageResource(Drawable2.format_ico128_doc_img);
			setHintVisible(false, hint, null);
		} else if (type == FileCategoryHelper.FileCategory.Apk
				|| type == FileCategoryHelper.FileCategory.Music
				|| type == FileCategoryHelper.FileCategory.Video
				|| type == FileCategoryHelper.FileCategory.Picture) {
			imageview.setTag(new Integer(1));
			if (type == FileCategoryHelper.FileCategory.Music) {
				imageview.setImageResource(Drawable2.format_ico128_music_img);
			} else if (type == FileCategoryHelper.FileCategory.Video) {
				imageview.setImageResource(Drawable2.format_ico128_video_img);
			} else if (type == FileCategoryHelper.FileCategory.Picture) {
				imageview.setImageResource(Drawable2.format_ico128_picture_img);
			} else if (type == FileCategoryHelper.FileCategory.Apk) {
				imageview.setTag(path);
				imageview.setImageResource(Drawable2.format_ico128_apk_img);
			}
			// The async load starts only for a non-empty path; otherwise the placeholder stays.
			// The returned bitmap is whatever the loader returns, and Zip, Doc and other types
			// return null.
			if (!TextUtils.isEmpty(path)) {
				bitmap = loadThumbnailAsync(activity, name, imageview, hint,
						path, type, title, position);
			}
		} else {
			// This branch leaves both the tag and the hint as they were.
			imageview.setImageResource(Drawable2.format_ico128_other_img);
		}
		return bitmap;
	}

	/**
	 * Unlike loadThumbnail, every branch here decodes or parses on the calling thread.
	 */
	public static void loadIcon(Activity activity, ImageView imageview,
			TextView hint, String path) {
		FileCategoryHelper.FileCategory type = FileCategoryHelper.getCategory(path);
		if (type == FileCategoryHelper.FileCategory.Zip) {
			imageview.setImageResource(Drawable2.format_ico128_rar_img);
			setHintVisible(true, hint, FileSizeUtil.getFormattedSize(path));
		} else if (type == FileCategoryHelper.FileCategory.Apk) {
			ApkInfo info = CommonUtils.parseApkInfo(activity, path);
			// If the APK parses but has no icon, the view keeps its previous image; the generic
			// APK icon is used only when parsing returns null.
			if (info != null) {

				if (info.icon != null) {
					imageview.setImageDrawable(info.icon);
				}
			} else {
				imageview.setImageResource(Drawable2.format_ico128_apk_img);
			}
			setHintVisible(false, hint, null);
		} else if (type == FileCategoryHelper.FileCategory.Music) {
			Bitmap bitmap = MediaThumbnailUtil.getAudioThumbnail(activity, path);
			// With no audio or video thumbnail, the generic icon is shown and the hint shows the
			// formatted file size instead.
			if (bitmap != null) {
				imageview.setImageBitmap(bitmap);
				setHintVisible(false, hint, null);
			} else {
				imageview.setImageResource(Drawable2.format_ico128_music_img);
				setHintVisible(true, hint, FileSizeUtil.getFormattedSize(path));
			}
		} else if (type == FileCategoryHelper.FileCategory.Video) {
			Bitmap bitmap = MediaThumbnailUtil.getVideoThumbnail(path);
			if (bitmap != null) {
				imageview.setImageBitmap(bitmap);
				setHintVisible(false, hint, null);
			} else {
				imageview.setImageResource(Drawable2.format_ico128_video_img);
				setHintVisible(true, hint, FileSizeUtil.getFormattedSize(path));
			}
		} else if (type == FileCategoryHelper.FileCategory.Picture) {
			// Pictures are decoded with 200 and 200 as the size arguments, with
			// "WriteTopicActivity" as the first argument.
			imageview.setImageBitmap(ImageUtil.decodeBitmap(
					"WriteTopicActivity", path, 200, 200));
			setHintVisible(false, hint, null);
		} else if (type == FileCategoryHelper.FileCategory.Doc) {
			imageview.setImageResource(Drawable2.format_ico128_doc_img);
			setHintVisible(false, hint, null);
		} else {
			imageview.setImageResource(Drawable2.format_ico128_other_img);
			setHintVisible(false, hint, null);
		}
	}
}
