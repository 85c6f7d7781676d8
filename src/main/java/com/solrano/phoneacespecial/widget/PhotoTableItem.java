/*
 * Shows two entries side by side, each with an image, title and two buttons, one starting a
 * download and one opening a link. initViews inflates the layout, looks up every child view and
 * calls bindData. bindData fills the views from the first two sub-entities and then calls
 * bindListener. onClick dispatches on view id: left-hand views use entry 0 and right-hand views
 * entry 1.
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

public class PhotoTableItem extends BaseSpecialItem {

	private ImageView imageLeft;
	private ImageView imageRight;
	private TextView titleLeft, titleRight, depictLeft, depictRight;
	private Button downloadLeft, lookForLeft, downloadRight, lookForRight;

	public PhotoTableItem(Context hostContext, WidgetsEntity data,
			List<ImageBean> imageList) {
		super(hostContext, data, imageList);
	}

	@Override
	public void initViews() {
		super.initViews();
		contentView = inflater.inflate(Layout.lx_special_item_photo_table_53, null);
		imageLeft = (ImageView) contentView
				.findViewById(Id.lx_special_img_shown);
		imageRight = (ImageView) contentView
				.findViewById(Id.lx_special_img_shown_2);
		titleLeft = (TextView) contentView
				.findViewById(Id.lx_special_photo_title);
		titleRight = (TextView) contentView
				.findViewById(Id.lx_special_photo_title_2);
		depictLeft = (TextView) contentView
				.findViewById(Id.lx_special_photo_depict);
		depictRight = (TextView) contentView
				.findViewById(Id.lx_special_photo_depict_right);
		downloadLeft = (Button) contentView
				.findViewById(Id.lx_special_photos_down_left);
		lookForLeft = (Button) contentView
				.findViewById(Id.lx_special_btn_look_for_left);
		downloadRight = (Button) contentView
				.findViewById(Id.lx_special_photos_down_right);
		lookForRight = (Button) contentView
				.findViewById(Id.lx_special_btn_look_for_right);
		// bindData runs only after every view field is assigned, since it writes to all of them.
		bindData();
	}

	@Override
	public void bindData() {
		super.bindData();
		// Fewer than two entries leave the views unfilled and skip bindListener, so none of the
		// views respond to taps.
		if (data.widgetssublist == null || data.widgetssublist.size() <= 1)
			return;
		WidgetsSubEntity entityLeft = data.widgetssublist.get(0);
		WidgetsSubEntity entityRight = data.widgetssublist.get(1);
		imageLists.add(loadImage(imageLeft, entityLeft.picpath));
		imageLists.add(loadImage(imageRight, entityRight.picpath));
		titleLeft.setText(entityLeft.texttitle);
		titleRight.setText(entityRight.texttitle);
		downloadLeft.setText(entityLeft.button1title);
		lookForLeft.setText(entityLeft.button2title);
		downloadRight.setText(entityRight.button1title);
		lookForRight.setText(entityRight.button2title);
		// bindListener is reached only when both entries exist, which lets onClick read entries 0
		// and 1 without a size check.
		bindListener();
	}

	/**
	 * Wires the two images and four buttons; the description views get no listener here.
	 */
	@Override
	public void bindListener() {
		super.bindListener();
		imageLeft.setOnClickListener(this);
		imageRight.setOnClickListener(this);
		downloadLeft.setOnClickListener(this);
		downloadRight.setOnClickListener(this);
		lookForLeft.setOnClickListener(this);
		lookForRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// Each branch reads the link for the tapped slot and returns early if it is empty; for
		// example, the right look-for button opens entry 1's button2link.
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
			// Download buttons pass button1link to downloadApp together with the host context's
			// application and this item's context; every other target opens its link.
			actionHandler.downloadApp(hostContext.getApplication(),
	                        context, data.widgetssublist.get(0).button1link);
		} else if (view.getId() == Id.lx_special_photos_down_right) {
			if (isEmptyLink(data.widgetssublist.get(1).button1link)) {
				return;
			}
			actionHandler.downloadApp(hostContext.getApplication(),
	                        context, data.widgetssublist.get(1).button1link);
		} else if (view.getId() == Id.lx_special_btn_look_for_left) {
			if (isEmptyLink(data.widgetssublist.get(0).button2link)) {
				return;
			}
			actionHandler.openLink(data.widgetssublist.get(0).button2link);
		} else if (view.getId() == Id.lx_special_btn_look_for_right) {
			if (isEmptyLink(data.widgetssublist.get(1).button2link)) {
				return;
			}
			actionHandler.openLink(data.widgetssublist.get(1).button2link);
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
