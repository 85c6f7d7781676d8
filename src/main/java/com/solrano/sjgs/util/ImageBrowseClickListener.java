/*
 * Opens the photo viewer for one post's images, starting at the clicked image. The clicked view's
 * tag holds the index. The URL list is read at click time, so URLs appended after this listener
 * was created are included.
 */
package com.solrano.sjgs.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.solrano.lexungallery.activity.PhotoDetilActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 使用本地图片浏览器查看图片集
 */
class ImageBrowseClickListener implements View.OnClickListener {
    private final List images;
    private final Context context;

    ImageBrowseClickListener(List images, Context context) {
        this.images = images;
        this.context = context;
    }

    @Override
    public void onClick(View paramView) {
        Object tag = paramView.getTag();
        // Views without a tag do nothing.
        if (tag != null){
            int pos = com.solrano.common.util.NumberUtil.parseInt(tag.toString()) ;

            List<com.solrano.lexungallery.model.PhotoItem> mMy_photo_list = new ArrayList<com.solrano.lexungallery.model.PhotoItem>();
            // Each URL becomes a PhotoItem with id 0 and an empty third field. The list is sent
            // serialized under "RESULT_LIST", with the start index under "POSITION".
            for(String item : (List<String>)images){
                mMy_photo_list.add( new com.solrano.lexungallery.model.PhotoItem(0, item, ""));
            }


            Intent intent = new Intent(context, PhotoDetilActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("RESULT_LIST", (Serializable) mMy_photo_list);
            bundle.putInt("POSITION", pos);
            intent.putExtras(bundle);

            Log.v("KLM", "浏览图集,图片数量:" + images.size());

            context.startActivity(intent);
        }
    }
}
