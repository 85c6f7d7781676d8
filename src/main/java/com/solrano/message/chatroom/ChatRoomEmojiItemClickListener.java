/*
 * Handles taps on the emoji grid. The last cell acts as a delete key. Every other cell inserts
 * that face's tag text into the editor at the cursor, shown as an image span, unless this would
 * push the text past the configured maximum. Taps at positions beyond the tag table are ignored.
 */
package com.solrano.message.chatroom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.solrano.message.face.FaceTable;
import com.solrano.sjgsparts.Integers;
import com.solrano.sjgsparts.Strings;

/**
 * 表情项目点击事件监听器
 * 
 */
class ChatRoomEmojiItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 宿主
     */
    final ChatRoomChatDetailAct activity;

    /**
     * 构造函数
     * 
     * @param host
     *            宿主
     */
    ChatRoomEmojiItemClickListener(ChatRoomChatDetailAct host) {
        this.activity = host;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
     * .AdapterView, android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {

        // 如果是最后一项则删除
        if (pos == FaceTable.faceTags.length - 1) {
            this.activity.inputKeyEvent(KeyEvent.KEYCODE_DEL);
        }
        else if (pos < FaceTable.faceTags.length) {
            // 长度判断
            int beforeLength = this.activity.editor.length();
            int appendLength = FaceTable.faceTags[pos].length();
            int maxInput = this.activity.getResources().getInteger(
                    Integers.message_max_input_num);
            // For example, with a maximum of 100, 95 characters present and a 4-character tag, the
            // total of 99 fits and the tag is inserted; with 98 present the total would be 102, so
            // only the limit toast is shown.
            if (beforeLength + appendLength > maxInput) {
                String tips = String.format(
                        this.activity
                                .getString(Strings.message_reach_max_input),
                        maxInput);
                Toast.makeText(this.activity.context2, tips, Toast.LENGTH_SHORT)
                        .show();
            }
            else {

                // The insert point is the selection start, so a selected range is not replaced;
                // the tag goes in front of it.
                int start = this.activity.editor.getSelectionStart();

                // 获取表情
                Bitmap bmp = BitmapFactory.decodeResource(
                        this.activity.getResources(),
                        FaceTable.faceResIds[pos
                                % FaceTable.faceTags.length]);
                ImageSpan span = new ImageSpan(this.activity.context2, bmp);

                // 调整表情图片的Bound
                Drawable spanDrawable = span.getDrawable();
                if (null != spanDrawable) {
                    // Offsetting both top and bottom by -20 moves the image up 20 pixels without
                    // changing its height.
                    spanDrawable.setBounds(0, -20, spanDrawable.getIntrinsicWidth(),
                            spanDrawable.getIntrinsicHeight() - 20);
                }

                // 插入表情
                SpannableString face = new SpannableString(
                        FaceTable.faceTags[pos]);
                face.setSpan(span, 0, FaceTable.faceTags[pos].length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.activity.editor.getText().insert(start, face);

                // 重设光标
                this.activity.editor.setSelection(start + FaceTable.faceTags[pos].length());
            }
        }
    }

}
