/*
 * Shows a pair of entries side by side, each with an image, title, description and button, in one
 * of two layouts chosen by layoutType. Unlike its siblings, this item inflates its view in
 * bindData rather than initViews, and the constructor triggers bindData once layoutType has been
 * set. bindData looks up every child view, fills them from the first two sub-entities and then
 * wires all six clickable views. onClick dispatches on view id to open a link or start a download.
 */
package com.solrano.phoneacespecial.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrano.phoneacespecial.databean.ImageBean;
import com.solrano.phoneacespecial.databean.WidgetsEntity;
import com.solrano.phoneacespecial.databean.WidgetsSubEntity;
import com.solrano.sjgsparts.Id;
import com.solrano.sjgsparts.Layout;

import java.util.List;

public class PhotoItem extends BaseSpecialItem {
	private ImageView imageLeft;
	private ImageView imageRight;
	private TextView titleLeft, titleRight, depictLeft, depictRight;
	private Button downloadLeft, downloadRight;

	// 54: photo layout, 55: app photo layout
	private int layoutType = 54;

	public PhotoItem(Context hostContext, WidgetsEntity data,
			List<ImageBean> imageList, int layoutType) {
		super(hostContext, data, imageList);
		// layoutType is set after super returns and before the explicit bindData call, so the
		// layout choice sees the value passed in; 54 and 55 are the only values that inflate a
		// layout.
		this.layoutType = layoutType;
		bindData();
	}

	@Override
	public void initViews() {
		super.initViews();
	}

	@Override
	public void bindData() {
		super.bindData();
		if (layoutType == 54) {
			contentView = inflater.inflate(Layout.lx_special_item_photo_54, null);
		} else if (layoutType == 55) {
			contentView = inflater.inflate(Layout.lx_special_item_photo_app_55, null);
		}
		imageLeft = (ImageView) contentView
				.findViewById(Id.lx_special_img_shown);
		imageRight = (ImageView) contentView
				.findViewById(Id.lx_special_img_shown_2);
		titleLeft = (TextView) contentView
				.findViewById(Id.lx_special_photo_title);
		titleRight = (TextView) contentView
				.findViewById(Id.lx_special_photo_title_1);
		depictLeft = (TextView) contentView
				.findViewById(Id.lx_special_photo_depict);
		depictRight = (TextView) contentView
				.findViewById(Id.lx_special_photo_depict_right);
		downloadLeft = (Button) contentView
				.findViewById(Id.lx_special_photos_down_left);
		downloadRight = (Button) contentView
				.findViewById(Id.lx_special_photos_down_right);
		// At least two entries are needed; with fewer the views stay empty and no listeners are
		// bound, so taps do nothing.
		if (data.widgetssublist == null || data.widgetssublist.size() <= 1)
			return;
		WidgetsSubEntity entityLeft = data.widgetssublist.get(0);
		WidgetsSubEntity entityRight = data.widgetssublist.get(1);
		imageLists.add(loadImage(imageLeft, entityLeft.picpath));
		imageLists.add(loadImage(imageRight, entityRight.picpath));
		titleLeft.setText(entityLeft.texttitle);
		titleRight.setText(entityRight.texttitle);
		depictLeft.setText(entityLeft.textcontent);
		depictRight.setText(entityRight.textcontent);

		downloadLeft.setText(entityLeft.button1title);
		downloadRight.setText(entityRight.button1title);
		// Listeners are bound last, only after both entries are known to exist, which lets onClick
		// index entries 0 and 1 directly.
		bindListener();
	}

	@Override
	public void bindListener() {
		super.bindListener();
		imageLeft.setOnClickListener(this);
		imageRight.setOnClickListener(this);
		depictLeft.setOnClickListener(this);
		depictRight.setOnClickListener(this);
		downloadLeft.setOnClickListener(this);
		downloadRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Left-hand views map to entry 0 and right-hand views to entry 1. Text and image targets
		// open their link, the buttons start a download of button1link, and an empty link does
		// nothing.
		if (view.getId() == Id.lx_special_photo_depict) {

			if (isEmptyLink(data.widgetssublist.get(0).textlink)) {
				return;
			}
			actionHandler.openLink(data.widgetssublist.get(0).textlink);
		} else if (view.getId() == Id.lx_special_photo_depict_right) {
			if (isEmptyLink(data.widgetssublist.get(1).textlink)) {
				return;
			}
			actionHandler.openLink(data.widgetssublist.get(1).textlink);
		} else if (view.getId() == Id.lx_special_photos_down_left) {
			if (isEmptyLink(data.widgetssublist.get(0).button1link)) {
				return;
			}
			// downloadApp receives the host context's application and this item's context along
			// with the link.
			actionHandler.downloadApp(hostContext.getApplication(),
	                        context, data.widgetssublist.get(0).button1link);
		} else if (view.getId() == Id.lx_special_photos_down_right) {
			if (isEmptyLink(data.widgetssublist.get(1).button1link)) {
				return;
			}
			actionHandler.downloadApp(hostContext.getApplication(),
	                        context, data.widgetssublist.get(1).button1link);
		} else if (view.getId() == Id.lx_special_img_shown) {
			if (isEmptyLink(data.widgetssublist.get(0).piclink)) {
				return;
			}
			actionHandler.openLink(data.widgetssublist.get(0).piclink);
		} else if (view.getId() == Id.lx_special_img_shown_2) {
			if (isEmptyLink(data.widgetssublist.get(1).piclink)) {
				return;
			}
			actionHandler.openLink(data.widgetssublist.get(1).piclink);
		}
	}

}
