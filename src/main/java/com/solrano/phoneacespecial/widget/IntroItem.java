/*
 * Shows one block of introduction text: initViews inflates the layout, looks up its text view and
 * calls bindData, which copies the entity's text content into it.
 */
package com.solrano.phoneacespecial.widget;

import android.content.Context;
import android.widget.TextView;

import com.solrano.phoneacespecial.databean.ImageBean;
import com.solrano.phoneacespecial.databean.WidgetsEntity;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

public class IntroItem extends BaseSpecialItem {

	public IntroItem(Context hostContext, WidgetsEntity data,
			List<ImageBean> imageList) {
		super(hostContext, data, imageList);
	}

	@Override
	public void initViews() {
		super.initViews();
		contentView = inflater.inflate(Layout.special_forum_item_part_2, null);
		introText = (TextView) contentView
				.findViewById(Id.special_forum_item_introduction_mid_text_id);
		// bindData writes into introText, so it must run after the lookup above.
		bindData();
	}

	@Override
	public void bindData() {
		super.bindData();
		introText.setText(data.textcontent);
	}

}
