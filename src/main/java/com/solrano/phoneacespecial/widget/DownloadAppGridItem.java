/*
 * Builds a grid of app entries four per row, each with a logo that opens the entry's link and a
 * download button that starts a download of that same link. initViews splits the sub-entity list
 * into rows. addRows inflates one row layout per group and collects it in rowViews, and addPart
 * inflates one cell per entry and wires both click targets. Logo taps come back to this item's
 * onClick, while download taps go through AppDownloadListener.
 */
package com.solrano.phoneacespecial.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrano.phoneacespecial.databean.ImageBean;
import com.solrano.phoneacespecial.databean.WidgetsEntity;
import com.solrano.phoneacespecial.databean.WidgetsSubEntity;
import com.solrano.phoneacespecial.util.ImageLoader;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.ArrayList;
import java.util.List;

public class DownloadAppGridItem extends BaseSpecialItem {

	private LinearLayout.LayoutParams partLayoutPrams;

	private ImageLoader imageLoader;

	public DownloadAppGridItem(Context hostContext, WidgetsEntity data,
			List<ImageBean> imageList) {
		super(hostContext, data, imageList);
	}

	@Override
	public void initViews() {
		super.initViews();
		imageLoader = new ImageLoader(hostContext);
		partLayoutPrams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.9f);
		partLayoutPrams.leftMargin = 6;
		// rowViews is recreated before the null check, so an item with no entries yields an empty
		// row list.
		rowViews = new ArrayList<View>();
		if (data.widgetssublist == null) {
			return;
		}
		int elementSize = data.widgetssublist.size();
		int rowSzie;
		// With 10 entries, 10%4=2, so 10/4=2 full rows plus one more row holding 2; 8 entries give
		// exactly 2 rows of 4.
		if (elementSize % 4 == 0) {
			rowSzie = elementSize / 4;
			addRows(rowSzie, 4);
		} else {
			rowSzie = elementSize / 4;
			addRows(++rowSzie, elementSize % 4);
		}
	}

	private void addRows(int size, int vipCount) {
		for (int i = 0; i < size; i++) {
			// contentView is reassigned for each row, so after the loop it refers to the last row
			// built.
			contentView = inflater
					.inflate(Layout.special_forum_item_part_49, null);
			LinearLayout linearLayoutPart = (LinearLayout) contentView;
			if (i != size - 1) {
				addPart(linearLayoutPart, i, 4);
			} else {
				addPart(linearLayoutPart, i, vipCount);
			}
			rowViews.add(linearLayoutPart);
		}
	}

	private void addPart(LinearLayout linearLayoutPart, int index,
			int partElementSize) {
		for (int i = 0; i < partElementSize; i++) {
			// The entry index is row*4 + column, so row 2, column 1 reads entry 9.
			WidgetsSubEntity dataSubEntity = data.widgetssublist.get(index * 4
					+ i);
			View partElement = inflater.inflate(
					Layout.lx_special_item_down_app_48, null);
			ImageView appLogo = (ImageView) partElement
					.findViewById(Id.lx_special_item_img_app_logo);
			appLogo.setOnClickListener(this);
			// The same piclink is tagged on both the logo and the download button, so both targets
			// act on one link.
			appLogo.setTag(dataSubEntity.piclink);
			linearLayoutPart.addView(partElement, partLayoutPrams);

			loadImage(appLogo, dataSubEntity.picpath, 0, 4);
			TextView title = (TextView) partElement
					.findViewById(Id.lx_special_item_text_pingfen_left);
			title.setText(dataSubEntity.pictitle);
			View downloadButton = partElement
					.findViewById(Id.lx_special_item_btn_down);
			downloadButton.setTag(dataSubEntity.piclink);
			downloadButton.setOnClickListener(new AppDownloadListener(this));
		}
	}

	@Override
	public void bindData() {
		super.bindData();
	}

	@Override
	public void bindListener() {
		super.bindListener();
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Logo clicks arrive here and open the tagged link unless it is empty.
		String link = (String) view.getTag();
		if (!isEmptyLink(link)) {
			actionHandler.openLink(link);
		}
	}

}
