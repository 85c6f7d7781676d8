/*
 * Inserts a chosen emoji into the activity's editor as an image span laid over the emoji's text
 * tag, or sends a delete key for the grid's last cell. The tag text stays in the editor, so its
 * length counts toward the input limit. The cursor is then moved past the inserted tag.
 */
package com.solrano.message.message;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solrano.message.face.FaceTable;
import com.solrano.sjgsparts.Integers;
import com.solrano.sjgsparts.Strings;

/** 选择表情事件 */
class EmojiItemClickListener implements AdapterView.OnItemClickListener {
	final MessageDetailActivity activity;

	EmojiItemClickListener(MessageDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == FaceTable.faceTags.length - 1) {
			// 最后一项为删除键
			activity.sendKeyDown(KeyEvent.KEYCODE_DEL);
		} else {
			// Positions beyond the face table are ignored.
			if (position < FaceTable.faceTags.length) {
				int editorLength = activity.editor.length();
				int emojiLength = FaceTable.faceTags[position].length();
				int maxLength = activity.getResources().getInteger(Integers.message_max_input_num);
				// Example: with 95 characters typed, a 4-character tag and a limit of 98, the
				// total is 99, which is over the limit. A toast is shown and nothing is inserted.
				if (editorLength + emojiLength > maxLength) {
					String tipMsg = String.format(activity.getString(Strings.message_reach_max_input), maxLength);
					Toast toast = Toast.makeText(activity.context, tipMsg, Toast.LENGTH_SHORT);
					toast.show();
				} else {
					int start = activity.editor.getSelectionStart();
					Resources res = activity.getResources();

					Bitmap bmp = BitmapFactory.decodeResource(res, FaceTable.faceResIds[position % FaceTable.faceTags.length]);
					ImageSpan span = new ImageSpan(activity.context, bmp);
					Drawable d = span.getDrawable();
					// The bounds move the drawable up by 20 pixels at both top and bottom, so it
					// sits higher against the text.
					if (d != null)
						d.setBounds(0, -20, d.getIntrinsicWidth(), d.getIntrinsicHeight() - 20);
					SpannableString ss = new SpannableString(FaceTable.faceTags[position]);
					// SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the tag outside
					// the image span.
					ss.setSpan(span, 0, FaceTable.faceTags[position].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					activity.editor.getText().insert(start, ss);
					activity.editor.setSelection(start + FaceTable.faceTags[position].length());
				}
			}
		}
	}
}
