/*
 * Builds a titled list of category entries laid out two per row, each showing an image and a title
 * whose tap opens the entry's link. initViews inflates the container, sets the title and then
 * splits the sub-entity list into rows. addRows inflates one row view per pair, and fillRow picks
 * entries by index. It hands each entry to bindItem, which sets the title, loads the image into
 * imageLists and stores the link as the image's tag for CategoryItemClickListener to read back.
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

import java.util.List;

/**
 * 资源分类数据列表控件
 */
public class CategoryListItem extends BaseSpecialItem {

	private LinearLayout.LayoutParams itemLayoutParams;

	private LinearLayout rowContainer;

	private ImageLoader imageLoader;

	private TextView titleView;

	public CategoryListItem(Context hostContext, WidgetsEntity data,
			List<ImageBean> imageList) {
		super(hostContext, data, imageList);
	}

	@Override
	public void initViews() {
		super.initViews();
		imageLoader = new ImageLoader(hostContext);
		itemLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0.9f);
		itemLayoutParams.leftMargin = 6;

		contentView = inflater.inflate(Layout.lx_special_lb_56, null);
		rowContainer = (LinearLayout) contentView
				.findViewById(Id.list_layout);
		titleView = (TextView) contentView.findViewById(Id.list_title);
		titleView.setText(data.texttitle);
		// Without sub-entities only the title is shown and no rows are built.
		if (data.widgetssublist == null) {
			return;
		}
		int elementSize = data.widgetssublist.size();
		int rowSzie;
		// Each row holds two entries, and an odd count adds one more row holding a single entry: 5
		// entries give 5/2=2 full rows plus 1, with 5%2=1 entry in the last. An empty list takes
		// the even branch and gets zero rows.
		if (elementSize % 2 == 0) {
			rowSzie = elementSize / 2;
			addRows(rowSzie, 2);
		} else {
			rowSzie = elementSize / 2;
			addRows(++rowSzie, elementSize % 2);
		}
	}

	/**
	 * 添加行
	 */
	private void addRows(int size, int vipCount) {
		// Every row but the last is filled with two entries; the last takes vipCount, which the
		// caller sets to 2 when the count is even.
		for (int i = 0; i < size; i++) {
			LinearLayout cellView = (LinearLayout) inflater.inflate(
					Layout.lx_special_item_zyfl_2, null);
			if (i != size - 1) {
				fillRow(cellView, i, 2);
			} else {
				fillRow(cellView, i, vipCount);
			}
			rowContainer.addView(cellView);
		}
	}

	/**
	 * 填充行数据
	 */
	private void fillRow(LinearLayout cellView, int index, int rowFillSize) {
		View rightLayout = cellView
				.findViewById(Id.lx_special_layout_item_2_right);
		// Row i holds entries 2i and 2i+1, so row 1 shows entries 2 and 3.
		WidgetsSubEntity leftEntity = data.widgetssublist
				.get(index * 2);
		WidgetsSubEntity rightEntity = null;
		// A one-entry row keeps the right half's space but hides it, so the left entry stays
		// aligned with the full rows above.
		if (rowFillSize < 2) {
			rightLayout.setVisibility(View.INVISIBLE);
		} else {
			rightEntity = data.widgetssublist.get(index * 2 + 1);
		}
		if (leftEntity != null) {
			ImageView imageLeft = (ImageView) cellView
					.findViewById(Id.lx_special_item2_logo_left);
			TextView titleLeft = (TextView) cellView
					.findViewById(Id.lx_special_item2_name_left);
			bindItem(leftEntity, titleLeft, imageLeft);
		}
		if (rightEntity != null) {
			ImageView imageRight = (ImageView) cellView
					.findViewById(Id.lx_special_item2_logo_right);
			TextView titleRight = (TextView) cellView
					.findViewById(Id.lx_special_item2_name_right);
			bindItem(rightEntity, titleRight, imageRight);
		}
	}

	/**
	 * 加载数据到控件
	 */
	private void bindItem(WidgetsSubEntity entity, TextView text,
			ImageView image) {
		text.setText(entity.pictitle);
		imageLists.add(loadImage(image, entity.picpath));
		// The link travels as the view tag, and each image gets its own listener instance that
		// reads it back on click.
		image.setTag(entity.piclink);
		image.setOnClickListener(new CategoryItemClickListener(this));
	}

	@Override
	public void bindData() {
		super.bindData();
	}

	@Override
	public void bindListener() {
		super.bindListener();
	}

	/**
	 * 控制资源分类点击事件
	 */
	@Override
	public void onClick(View view) {
		// Opens the tagged link of a clicked view unless it is empty; the category images
		// themselves use CategoryItemClickListener instead.
		super.onClick(view);
		String link = (String) view.getTag();
		if (!isEmptyLink(link)) {
			actionHandler.openLink(link);
		}
	}

}
